/*
 * Response returning the ISku after a save request.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISku;

public class SaveResponse extends BaseResponse {

	private ISku sku;

	public ISku getSku() {
		return sku;
	}

	public void setSku(ISku sku) {
		this.sku = sku;
	}

}
