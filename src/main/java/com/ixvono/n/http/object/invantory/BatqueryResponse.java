/*
 * Response carrying one page of IBat entries plus a total count.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IBat;

import java.util.List;

public class BatqueryResponse extends BaseResponse {

	private List<IBat> bats;

	/**
	 * Total matches across the whole query, which can exceed bats.size() when results are paged.
	 */
	private Integer total;

	public List<IBat> getBats() {
		return bats;
	}

	public void setBats(List<IBat> bats) {
		this.bats = bats;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

}
