/*
 * Node of a role tree: each role carries a boxed id, a name and its child roles.
 */
package com.ixvono.n.http.object.entity;

import java.util.List;

/**
 * A role and its child roles. It keeps no reference to its parent, so a role tree has no cycle.
 */
public class IUrole{
	private Integer uroleId;
	private String name;
	/**
	 * Null, not empty, until set, so recursive walks must check for that.
	 */
	private List<IUrole> children;
	public Integer getUroleId() {
		return uroleId;
	}
	public void setUroleId(Integer uroleId) {
		this.uroleId = uroleId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<IUrole> getChildren() {
		return children;
	}
	public void setChildren(List<IUrole> children) {
		this.children = children;
	}
	
}
