/*
 * Adds one list of tags to the common success and message fields; the list is whatever setTags was
 * given.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ITag;

import java.util.List;

/**
 * Tags listed for a TaglistRequest; the list is null until set.
 */
public class TaglistResponse extends BaseResponse {

	private List<ITag> tags;

	public List<ITag> getTags() {
		return tags;
	}

	public void setTags(List<ITag> tags) {
		this.tags = tags;
	}

}
