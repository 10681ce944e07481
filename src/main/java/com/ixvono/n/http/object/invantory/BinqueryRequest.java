/*
 * Request for bin data filtered by a parent id, typed to return BinqueryResponse.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseRequest;

public class BinqueryRequest extends BaseRequest<BinqueryResponse> {

	/**
	 * Fixed operation code; code() returns it for every instance.
	 */
	public final static String CODE = "ekb.inventory.binquery";

	public String code() {
		return CODE;
	}
	
	/**
	 * Null when unset, which leaves the filter empty.
	 */
	private Integer parentId;

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

}
