/*
 * Request for a single SKU's details by id, typed to return InfoResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;

public class InfoRequest extends BaseRequest<InfoResponse> {

	public final static String CODE = "ekb.sku.info";

	public String code() {
		return CODE;
	}
	
	/**
	 * Null until set; the request then names no SKU.
	 */
	private Integer skuId;

	public Integer getSkuId() {
		return skuId;
	}

	public void setSkuId(Integer skuId) {
		this.skuId = skuId;
	}

}
