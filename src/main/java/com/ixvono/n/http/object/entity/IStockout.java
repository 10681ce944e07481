/*
 * Serializable data holder for one stock-out record, carrying both raw codes and display strings
 * for type and status, the ids and the loaded objects for customer and user, aggregate counts and
 * money totals, and two line lists. It has no logic: every accessor reads or writes one field, and
 * nothing here keeps ids, objects or totals consistent with each other, so whoever fills an
 * instance must set related fields together.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class IStockout implements Serializable{
	private Integer stockoutId;
	private String outNo;
	/**
	 * Raw type code; typeStr below holds its display text and is set separately, so changing one
	 * does not update the other.
	 */
	private Short type;
	private String typeStr;
	private Integer customerId;
	/**
	 * Full customer object kept beside customerId; Java serialization of this class fails if a
	 * non-serializable object is stored here or in user.
	 */
	private ICustomer customer;
	private Short status;
	private String statusStr;
	private BigDecimal shippingPrice;
	private Integer userId;
	private IUser user;
	private String createTimeStr;
	/**
	 * Aggregate values are stored as given, not computed from stockoutDetails, so they can
	 * disagree with the list if only one side is updated.
	 */
	private Integer skuCount;
	private Integer quantityCount;
	/**
	 * BigDecimal totals keep exact decimal amounts; compare them with compareTo, since equals also
	 * compares scale (2.0 vs 2.00).
	 */
	private BigDecimal salePriceCount;
	private BigDecimal costPriceCount;
	/**
	 * Planned lines; each IStockoutDetail can point back to this object, so filling both sides
	 * creates a reference cycle.
	 */
	private List<IStockoutDetail> stockoutDetails;
	/**
	 * Recorded inventory changes, a separate list from the planned lines above.
	 */
	private List<IInventoryChange> stockoutDetailReals;

	/**
	 * Names of the plain scalar properties only: customer, user, stockoutDetails and
	 * stockoutDetailReals are left out. The array is public, static and mutable, so any caller can
	 * alter it for the whole program.
	 */
	public static String[] COMMON_PROPERTIES = {
		"stockoutId", "outNo", "type", "typeStr", "customerId",
		"status", "statusStr", "shippingPrice", "userId", "createTimeStr",
		"createTimeStr", "skuCount", "quantityCount", "salePriceCount", "costPriceCount"};

	public Integer getStockoutId() {
		return stockoutId;
	}

	public void setStockoutId(Integer stockoutId) {
		this.stockoutId = stockoutId;
	}

	public String getOutNo() {
		return outNo;
	}

	public void setOutNo(String outNo) {
		this.outNo = outNo;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public ICustomer getCustomer() {
		return customer;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public void setCustomer(ICustomer customer) {
		this.customer = customer;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public BigDecimal getShippingPrice() {
		return shippingPrice;
	}

	public void setShippingPrice(BigDecimal shippingPrice) {
		this.shippingPrice = shippingPrice;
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

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public Integer getSkuCount() {
		return skuCount;
	}

	public void setSkuCount(Integer skuCount) {
		this.skuCount = skuCount;
	}

	public Integer getQuantityCount() {
		return quantityCount;
	}

	public void setQuantityCount(Integer quantityCount) {
		this.quantityCount = quantityCount;
	}

	public BigDecimal getSalePriceCount() {
		return salePriceCount;
	}

	public void setSalePriceCount(BigDecimal salePriceCount) {
		this.salePriceCount = salePriceCount;
	}

	public BigDecimal getCostPriceCount() {
		return costPriceCount;
	}

	public void setCostPriceCount(BigDecimal costPriceCount) {
		this.costPriceCount = costPriceCount;
	}

	public List<IStockoutDetail> getStockoutDetails() {
		return stockoutDetails;
	}

	public void setStockoutDetails(List<IStockoutDetail> stockoutDetails) {
		this.stockoutDetails = stockoutDetails;
	}

	public List<IInventoryChange> getStockoutDetailReals() {
		return stockoutDetailReals;
	}

	public void setStockoutDetailReals(List<IInventoryChange> stockoutDetailReals) {
		this.stockoutDetailReals = stockoutDetailReals;
	}

}
