/*
 * Request carrying one ISku to be saved, typed so its reply is a SaveResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ISku;

public class SaveRequest extends BaseRequest<SaveResponse> {

	/**
	 * Operation code returned by code() for every instance.
	 */
	public final static String CODE = "ekb.sku.save";

	public String code() {
		return CODE;
	}
	
	private ISku sku;

	public ISku getSku() {
		return sku;
	}

	public void setSku(ISku sku) {
		this.sku = sku;
	}

}
