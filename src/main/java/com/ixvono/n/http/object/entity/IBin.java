/*
 * Serializable node of a bin tree, holding its codes, status, creation time text, and its
 * children. Its parent is kept twice, both as an object and as parentId.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;
import java.util.List;

public class IBin implements Serializable{
	/**
	 * Names of the scalar properties, ending in parentId; the parent object and the children list
	 * are not among them.
	 */
	public static String[] COMMON_PROPERTIES = { "binId", "code", "allCode",
		"status", "statusStr", "createTimeStr", "parentId"};
	private Integer binId;
	private String code;
	private String allCode;
	private Short status;
	private String statusStr;
	private String createTimestr;
	/**
	 * parent and parentId are set independently; setting one does not update the other.
	 */
	private IBin parent;
	/**
	 * Null until set; no list is created here.
	 */
	private List<IBin> children;
	private Integer parentId;

	public String getCode() {
		return code;
	}

	public Integer getBinId() {
		return binId;
	}

	public void setBinId(Integer binId) {
		this.binId = binId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAllCode() {
		return allCode;
	}

	public void setAllCode(String allCode) {
		this.allCode = allCode;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getCreateTimestr() {
		return createTimestr;
	}

	public void setCreateTimestr(String createTimestr) {
		this.createTimestr = createTimestr;
	}

	public IBin getParent() {
		return parent;
	}

	public void setParent(IBin parent) {
		this.parent = parent;
	}

	public List<IBin> getChildren() {
		return children;
	}

	public void setChildren(List<IBin> children) {
		this.children = children;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

}
