/*
 * Serializable pair of a tag id and a name, both null until set; AddRequest sends a list of these.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;

public class ITag implements Serializable{
	private Integer tagId;
	private String name;
	public Integer getTagId() {
		return tagId;
	}
	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
