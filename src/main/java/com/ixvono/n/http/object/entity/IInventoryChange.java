/*
 * Serializable record of one change to an inventory entry: the quantity changed, a type code,
 * outId, the user, prices and creation time text. Related inventory, user, sku, bat, bin and
 * stockout objects can be attached alongside the ids. Each object is set independently of its id.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class IInventoryChange implements Serializable{
	/**
	 * Holds only scalar property names; none of the attached objects appear here.
	 */
	public static String[] COMMON_PROPERTIES = {"inventoryChangeId", "inventoryId", "changeQty", "type", "outId",
		"userId", "salePrice", "costPrice","createTimeStr" };
	private Integer inventoryChangeId;
	private Integer inventoryId;
	private IInventory inventory;
	private Integer changeQty;
	/**
	 * A Short code; no values for it are defined or checked in this class.
	 */
	private Short type;
	private Integer outId;
	private Integer userId;
	private IUser user;
	/**
	 * Prices are BigDecimal, stored as given with no rounding or scale change.
	 */
	private BigDecimal salePrice;
	private BigDecimal costPrice;
	private String createTimeStr;
	/**
	 * sku, bat and bin are held directly as well as reachable through inventory; nothing here
	 * keeps the two paths consistent.
	 */
	private ISku sku;
	private IBat bat;
	private IBin bin;
	/**
	 * No id field here pairs with stockout by name; outId is stored separately from it.
	 */
	private IStockout stockout;
	public Integer getInventoryChangeId() {
		return inventoryChangeId;
	}
	public void setInventoryChangeId(Integer inventoryChangeId) {
		this.inventoryChangeId = inventoryChangeId;
	}
	public Integer getInventoryId() {
		return inventoryId;
	}
	public void setInventoryId(Integer inventoryId) {
		this.inventoryId = inventoryId;
	}
	public IInventory getInventory() {
		return inventory;
	}
	public void setInventory(IInventory inventory) {
		this.inventory = inventory;
	}
	public Integer getChangeQty() {
		return changeQty;
	}
	public void setChangeQty(Integer changeQty) {
		this.changeQty = changeQty;
	}
	public Short getType() {
		return type;
	}
	public void setType(Short type) {
		this.type = type;
	}
	public Integer getOutId() {
		return outId;
	}
	public void setOutId(Integer outId) {
		this.outId = outId;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public IUser getUser() {
		return user;
	}
	public void setUser(IUser user) {
		this.user = user;
	}
	public BigDecimal getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}
	public BigDecimal getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(BigDecimal costPrice) {
		this.costPrice = costPrice;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public ISku getSku() {
		return sku;
	}
	public void setSku(ISku sku) {
		this.sku = sku;
	}
	public IBat getBat() {
		return bat;
	}
	public void setBat(IBat bat) {
		this.bat = bat;
	}
	public IBin getBin() {
		return bin;
	}
	public void setBin(IBin bin) {
		this.bin = bin;
	}
	public IStockout getStockout() {
		return stockout;
	}
	public void setStockout(IStockout stockout) {
		this.stockout = stockout;
	}
	
}
