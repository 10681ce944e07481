/*
 * Request that sets a warning value for a SKU prefix or a single SKU, typed to return a
 * WarningResponse with no fields of its own. All three fields are independent boxed values that
 * stay null until set, and nothing here checks which combination is filled in.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;

public class WarningRequest extends BaseRequest<WarningResponse> {

	public final static String CODE = "ekb.sku.warning";

	public String code() {
		return CODE;
	}
	
	/**
	 * Prefix identifier; it can be sent along with skuId or without it.
	 */
	private Integer skuPrefixId;

	public Integer getSkuPrefixId() {
		return skuPrefixId;
	}

	public void setSkuPrefixId(Integer skuPrefixId) {
		this.skuPrefixId = skuPrefixId;
	}
	
	private Integer skuId;

	public Integer getSkuId() {
		return skuId;
	}

	public void setSkuId(Integer skuId) {
		this.skuId = skuId;
	}
	
	/**
	 * Integer warning value, null when not given; no range is enforced here.
	 */
	private Integer warning;

	public Integer getWarning() {
		return warning;
	}

	public void setWarning(Integer warning) {
		this.warning = warning;
	}
	
}
