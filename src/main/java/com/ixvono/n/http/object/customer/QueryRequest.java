/*
 * Customer search request: code() always returns the fixed operation name, and keywords, null
 * until set, is its only parameter.
 */
package com.ixvono.n.http.object.customer;

import com.ixvono.n.http.object.BaseRequest;

public class QueryRequest extends BaseRequest<QueryResponse> {
	public static final String  CODE = "ekb.customer.query";
	private String keywords;
	@Override
	public String code() {
		return CODE;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

}
