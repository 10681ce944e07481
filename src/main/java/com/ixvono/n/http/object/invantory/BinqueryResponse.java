/*
 * Response holding the list of IBin entries returned for a bin query.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IBin;

import java.util.List;

public class BinqueryResponse extends BaseResponse {

	private List<IBin> bins;

	public List<IBin> getBins() {
		return bins;
	}

	public void setBins(List<IBin> bins) {
		this.bins = bins;
	}

}
