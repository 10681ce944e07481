/*
 * Serializable group of skus under one named prefix; skus is the caller's list as given and null
 * until set, and Java serialization also needs each ISku element to be serializable.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.util.List;

public class ISkuPrefix implements Serializable{
	private Integer skuPrefixId;
	private String name;
	private List<ISku> skus;
	public Integer getSkuPrefixId() {
		return skuPrefixId;
	}
	public void setSkuPrefixId(Integer skuPrefixId) {
		this.skuPrefixId = skuPrefixId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ISku> getSkus() {
		return skus;
	}
	public void setSkus(List<ISku> skus) {
		this.skus = skus;
	}
	
}
