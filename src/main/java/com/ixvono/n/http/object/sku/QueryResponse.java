/*
 * SKU query response with one page of ISku entries and a total count, separate from the inventory
 * package's QueryResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISku;

import java.util.List;

public class QueryResponse extends BaseResponse {

	private List<ISku> skus;

	/**
	 * Count over all matches, which can exceed skus.size().
	 */
	private Integer total;

	public List<ISku> getSkus() {
		return skus;
	}

	public void setSkus(List<ISku> skus) {
		this.skus = skus;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

}
