/*
 * Stand-in for LocationClientOption of the Baidu location SDK (com.baidu.location), which no registry
 * serves.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	/** Milliseconds between fixes; below 1000 a single fix is given. */
	int scanSpan;
	/**
	 * Never read here, so fixes report the city regardless; Baidu fills the city only when this is
	 * true.
	 */
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
