/*
 * Stand-in for BDLocation of the Baidu location SDK (com.baidu.location), which no registry serves.
 */
package com.baidu.location;

/**
 * One location fix.
 */
public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	/** The city of the fix, e.g. "北京市", or null when unknown. */
	public String getCity() {
		return city;
	}
}
