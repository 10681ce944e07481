/*
 * Response returning the IBin after a bin save request.
 */
package com.ixvono.n.http.object.invantory;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IBin;

public class BinsaveResponse extends BaseResponse {

	private IBin bin;

	public IBin getBin() {
		return bin;
	}

	public void setBin(IBin bin) {
		this.bin = bin;
	}

}
