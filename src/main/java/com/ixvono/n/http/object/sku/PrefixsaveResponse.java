/*
 * Response returning the ISkuPrefix after a prefix save.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISkuPrefix;

public class PrefixsaveResponse extends BaseResponse {

	private ISkuPrefix skuPrefix;

	public ISkuPrefix getSkuPrefix() {
		return skuPrefix;
	}

	public void setSkuPrefix(ISkuPrefix skuPrefix) {
		this.skuPrefix = skuPrefix;
	}

}
