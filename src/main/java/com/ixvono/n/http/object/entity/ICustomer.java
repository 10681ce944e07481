/*
 * Serializable customer record: an id, a name and contact details, a sales amount, and a creation
 * time kept as text.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class ICustomer implements Serializable{
	/**
	 * Boxed, so a customer with no id yet reads as null.
	 */
	private Integer customerId;
	private String name;
	/**
	 * mobilephone, address and email are free strings, with no format check here.
	 */
	private String mobilephone;
	private String address;
	private String email;
	/**
	 * Money total kept as a BigDecimal so it stays exact in decimal.
	 */
	private BigDecimal salePriceCount;
	/**
	 * A string as received; no date parsing happens here.
	 */
	private String createTimeStr;
	public Integer getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public BigDecimal getSalePriceCount() {
		return salePriceCount;
	}
	public void setSalePriceCount(BigDecimal salePriceCount) {
		this.salePriceCount = salePriceCount;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	
}
