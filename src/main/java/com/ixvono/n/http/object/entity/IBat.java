/*
 * Serializable record of one bat: its sku and its supplier, each held both as an id and as a
 * nested object, plus a quantity, two money amounts and a creation time kept as text.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class IBat implements Serializable{
	/**
	 * Boxed Integers, so a missing id or quantity is null, not 0.
	 */
	private Integer batId;
	private Integer skuId;
	/**
	 * Nothing here keeps sku in step with skuId, or supplier with supplierId; each of these pairs
	 * is set separately.
	 */
	private ISku sku;
	private Integer supplierId;
	private ISupplier supplier;
	private Integer quantity;
	/**
	 * BigDecimal holds the amounts exactly in decimal, unlike float or double.
	 */
	private BigDecimal salePrice;
	private BigDecimal costPrice;
	/**
	 * Stored as a string; nothing here parses it or checks its format.
	 */
	private String createTimeStr;
	public Integer getBatId() {
		return batId;
	}
	public void setBatId(Integer batId) {
		this.batId = batId;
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
	public Integer getSupplierId() {
		return supplierId;
	}
	public void setSupplierId(Integer supplierId) {
		this.supplierId = supplierId;
	}
	public ISupplier getSupplier() {
		return supplier;
	}
	public void setSupplier(ISupplier supplier) {
		this.supplier = supplier;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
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
	
}
