/*
 * Serializable inventory record: a quantity of one sku, bat and bin, each referenced by id and
 * optionally by the full object.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;

public class IInventory implements Serializable {
	/**
	 * Lists only the id and quantity properties; the nested sku, bat and bin objects are left out.
	 */
	public static String[] COMMON_PROPERTIES = {"inventoryId", "skuId", "batId", "binId",
		"quantity"};
	/**
	 * Each nested object and its matching id field are stored separately and never kept in step
	 * here.
	 */
	private ISku  sku;
	private IBat bat;
	private  IBin bin;
	private Integer inventoryId;
	private Integer skuId;
	private Integer batId;
	private Integer binId;
	private Integer quantity;
	public Integer getInventoryId() {
		return inventoryId;
	}
	public void setInventoryId(Integer inventoryId) {
		this.inventoryId = inventoryId;
	}
	public Integer getSkuId() {
		return skuId;
	}
	public void setSkuId(Integer skuId) {
		this.skuId = skuId;
	}
	public ISku getSku() {
		return sku;
	}
	public void setSku(ISku sku) {
		this.sku = sku;
	}
	public Integer getBatId() {
		return batId;
	}
	public void setBatId(Integer batId) {
		this.batId = batId;
	}
	public IBat getBat() {
		return bat;
	}
	public void setBat(IBat bat) {
		this.bat = bat;
	}
	public Integer getBinId() {
		return binId;
	}
	public void setBinId(Integer binId) {
		this.binId = binId;
	}
	public IBin getBin() {
		return bin;
	}
	public void setBin(IBin bin) {
		this.bin = bin;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	
}
