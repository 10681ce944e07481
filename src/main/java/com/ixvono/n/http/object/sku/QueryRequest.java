/*
 * Each field defaults to null, and code() returns CODE for every instance.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;

/**
 * Pages through skus matching keywords, ordered by sort in direction dir. It shares its simple
 * name with other packages' QueryRequest, so import it by package.
 */
public class QueryRequest extends BaseRequest<QueryResponse> {

	public final static String CODE = "ekb.sku.query";

	public String code() {
		return CODE;
	}
	
	/**
	 * Kept as given, with no trimming or length check.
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
	
	/**
	 * sort and dir are kept as the strings given; nothing here limits them to known field names or
	 * directions.
	 */
	private String sort;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
	
	private String dir;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

}
