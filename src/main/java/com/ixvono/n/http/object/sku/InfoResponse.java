/*
 * Response carrying the single ISku returned for an info request.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISku;

public class InfoResponse extends BaseResponse {

	private ISku sku;

	public ISku getSku() {
		return sku;
	}

	public void setSku(ISku sku) {
		this.sku = sku;
	}

}
