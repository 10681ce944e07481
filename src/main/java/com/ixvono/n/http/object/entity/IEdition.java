/*
 * Names one edition with its id and price; price is a BigDecimal so amounts stay exact, and the
 * class is not Serializable.
 */
package com.ixvono.n.http.object.entity;

import java.math.BigDecimal;

public class IEdition{
	private Integer editionId;
	private String name;
	private BigDecimal price;
	public Integer getEditionId() {
		return editionId;
	}
	public void setEditionId(Integer editionId) {
		this.editionId = editionId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	
}
