/*
 * Response holding the list of ISkuPrefix entries for a prefix list request.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISkuPrefix;

import java.util.List;

public class PrefixlistResponse extends BaseResponse {

	private List<ISkuPrefix> skuPrefixs;

	public List<ISkuPrefix> getSkuPrefixs() {
		return skuPrefixs;
	}

	public void setSkuPrefixs(List<ISkuPrefix> skuPrefixs) {
		this.skuPrefixs = skuPrefixs;
	}

}
