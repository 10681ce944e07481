/*
 * Request for operation code ekb.bat.set, paired with SetResponse, carrying a bat id, sale and
 * cost prices and a supplier id.
 */
package com.ixvono.n.http.object.bat;

import com.ixvono.n.http.object.BaseRequest;

import java.math.BigDecimal;

public class SetRequest extends BaseRequest<SetResponse>{
	public static final String CODE="ekb.bat.set";
	/**
	 * Boxed fields stay null until set, so an unset value is distinguishable from zero.
	 */
	private Integer batId;
	/**
	 * Prices use BigDecimal, which keeps decimal amounts exact.
	 */
	private BigDecimal salePrice;
	private BigDecimal costPrice;
	private Integer supplierId;
	@Override
	public String code() {
		return CODE;
	}
	public Integer getBatId() {
		return batId;
	}
	public void setBatId(Integer batId) {
		this.batId = batId;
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
	public Integer getSupplierId() {
		return supplierId;
	}
	public void setSupplierId(Integer supplierId) {
		this.supplierId = supplierId;
	}
	
}
