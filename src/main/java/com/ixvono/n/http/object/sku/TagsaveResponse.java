/*
 * Response returning the ITag after a tag save.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ITag;

public class TagsaveResponse extends BaseResponse {

	private ITag tag;

	public ITag getTag() {
		return tag;
	}

	public void setTag(ITag tag) {
		this.tag = tag;
	}

}
