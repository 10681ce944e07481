/*
 * Request carrying one ISkuPrefix to be saved, typed so its reply is a PrefixsaveResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ISkuPrefix;

public class PrefixsaveRequest extends BaseRequest<PrefixsaveResponse> {

	/**
	 * Fixed operation code; code() returns it regardless of the skuPrefix set.
	 */
	public final static String CODE = "ekb.sku.prefixsave";

	public String code() {
		return CODE;
	}
	
	private ISkuPrefix skuPrefix;

	public ISkuPrefix getSkuPrefix() {
		return skuPrefix;
	}

	public void setSkuPrefix(ISkuPrefix skuPrefix) {
		this.skuPrefix = skuPrefix;
	}

}
