/*
 * Holds two counts and a chart string with plain getters and setters and no validation of any
 * value.
 */
package com.ixvono.bean;

public class ProImg {

	private int prefixcount;
	private int warningnum;
	private String chart;
	
	/**
	 * Leaves chart null and both counts 0.
	 */
	public ProImg() {
		super();
	}

	public ProImg(int prefixcount, int warningnum, String chart) {
		super();
		this.prefixcount = prefixcount;
		this.warningnum = warningnum;
		this.chart = chart;
	}

	public int getPrefixcount() {
		return prefixcount;
	}

	public void setPrefixcount(int prefixcount) {
		this.prefixcount = prefixcount;
	}

	public int getWarningnum() {
		return warningnum;
	}

	public void setWarningnum(int warningnum) {
		this.warningnum = warningnum;
	}

	public String getChart() {
		return chart;
	}

	public void setChart(String chart) {
		this.chart = chart;
	}
}
