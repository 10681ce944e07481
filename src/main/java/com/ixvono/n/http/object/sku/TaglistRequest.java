/*
 * Request with no fields beyond its operation code, typed to return TaglistResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;

public class TaglistRequest extends BaseRequest<TaglistResponse> {

	public final static String CODE = "ekb.sku.taglist";

	public String code() {
		return CODE;
	}
	
}
