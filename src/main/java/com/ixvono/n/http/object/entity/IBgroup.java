/*
 * Holds a bgroup id and a numeric status, both boxed and null until set; unlike its siblings, the
 * class is not Serializable.
 */
package com.ixvono.n.http.object.entity;

/**
 * status is a numeric code; 2 marks a VIP bgroup.
 */
public class IBgroup{
	private Integer bgroupId;
	private Short status;
	public Integer getBgroupId() {
		return bgroupId;
	}
	public void setBgroupId(Integer bgroupId) {
		this.bgroupId = bgroupId;
	}
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}
	
}
