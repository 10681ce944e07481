/*
 * Pairs a group id and a prefix string with an int maxindex, using plain accessors. No logic links
 * maxindex to any other value.
 */
package com.ixvono.bean;

public class Prefix {

	private int groupid;
	private String prefix;
	private int maxindex;
	
	/**
	 * Leaves prefix null and both ints 0.
	 */
	public Prefix() {
		super();
	}

	public Prefix(int groupid, String prefix, int maxindex) {
		super();
		this.groupid = groupid;
		this.prefix = prefix;
		this.maxindex = maxindex;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getMaxindex() {
		return maxindex;
	}

	public void setMaxindex(int maxindex) {
		this.maxindex = maxindex;
	}
	
}
