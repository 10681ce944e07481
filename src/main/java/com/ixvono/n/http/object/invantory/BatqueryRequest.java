/*
 * CODE names the operation; keywords, limit and page are the only parameters, each null until its
 * setter runs.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseRequest;

/**
 * Pages through bats matching keywords. The generic parameter fixes the reply type as
 * BatqueryResponse.
 */
public class BatqueryRequest extends BaseRequest<BatqueryResponse> {

	public final static String CODE = "ekb.inventory.batquery";

	/**
	 * Always returns the same constant, so every instance names the same operation.
	 */
	public String code() {
		return CODE;
	}
	
	/**
	 * A plain string; nothing here trims or checks it.
	 */
	private String keywords;

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	/**
	 * limit and page are boxed, so either stays null unless its setter is called.
	 */
	private Integer limit;

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	
	private Integer page;

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

}
