/*
 * Request for SKU prefix entries, optionally narrowed by a short type code, typed to return
 * PrefixlistResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;

public class PrefixlistRequest extends BaseRequest<PrefixlistResponse> {

	public final static String CODE = "ekb.sku.prefixlist";

	public String code() {
		return CODE;
	}
	
	private Short type;

	/**
	 * The two values defined for type; compare them with equals, since type is a boxed Short.
	 */
	public final static Short TYPE_SKUNO = 0;
	public final static Short TYPE_SKUYES = 1;

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

}
