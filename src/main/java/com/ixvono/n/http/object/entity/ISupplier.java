/*
 * Serializable supplier record with a boxed id, a name and contact strings; IBat refers to it both
 * by this id and as a nested object.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;

public class ISupplier implements Serializable{
	private Integer supplierId;
	private String name;
	private String mobilephone;
	private String address;
	private String email;
	/**
	 * Every field is null until set; nothing here checks or requires any of them.
	 */
	public Integer getSupplierId() {
		return supplierId;
	}
	public void setSupplierId(Integer supplierId) {
		this.supplierId = supplierId;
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
	
}
