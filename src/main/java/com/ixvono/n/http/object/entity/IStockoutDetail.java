/*
 * Serializable line item of a stock-out: a SKU, a batch and a quantity sold at a sale price. Each
 * reference is held both as an id and as an optional loaded object, and the accessors do not sync
 * the two.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class IStockoutDetail implements Serializable {
	private Integer stockoutDetailId;
	private Integer stockoutId;
	/**
	 * Back-reference to the owning record; with IStockout.stockoutDetails this forms a cycle when
	 * both are set.
	 */
	private IStockout stockout;
	private Integer skuId;
	private ISku sku;
	private Integer batId;
	private IBat bat;
	/**
	 * Boxed, so null means not set rather than zero.
	 */
	private Integer quantity;
	private BigDecimal salePrice;

	public Integer getStockoutDetailId() {
		return stockoutDetailId;
	}

	public void setStockoutDetailId(Integer stockoutDetailId) {
		this.stockoutDetailId = stockoutDetailId;
	}

	public Integer getStockoutId() {
		return stockoutId;
	}

	public void setStockoutId(Integer stockoutId) {
		this.stockoutId = stockoutId;
	}

	public IStockout getStockout() {
		return stockout;
	}

	public void setStockout(IStockout stockout) {
		this.stockout = stockout;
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

}
