/*
 * Plain holder pairing a prefix string with a code string; both start null and are read and
 * written only through their accessors.
 */
package com.ixvono.bean;

/**
 * One row of the local table all_product_num.
 */
public class ProductCode {

	private String prefix;
	private String code;
	
	public ProductCode() {
		super();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
}
