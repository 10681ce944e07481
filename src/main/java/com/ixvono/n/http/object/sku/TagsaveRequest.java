/*
 * Request carrying one ITag to be saved, typed so its reply is a TagsaveResponse.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ITag;

public class TagsaveRequest extends BaseRequest<TagsaveResponse> {

	/**
	 * Fixed operation code; code() returns it for every instance.
	 */
	public final static String CODE = "ekb.sku.tagsave";

	public String code() {
		return CODE;
	}
	
	private ITag tag;

	public ITag getTag() {
		return tag;
	}

	public void setTag(ITag tag) {
		this.tag = tag;
	}

}
