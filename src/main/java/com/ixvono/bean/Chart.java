/*
 * Holds four lists of Float values: quantity, buy total, final total and net profit. The lists are
 * stored by reference, with no copying and no length check, so code that pairs them index by index
 * must keep them the same size itself.
 */
package com.ixvono.bean;

import java.util.List;

public class Chart {

	public List<Float> qty;
	public List<Float> buytota;
	public List<Float> finaltotal;
	public List<Float> netprofit;
	/**
	 * Leaves all four lists null.
	 */
	public Chart() {
		super();
	}
	public Chart(List<Float> qty, List<Float> buytota, List<Float> finaltotal,
			List<Float> netprofit) {
		super();
		this.qty = qty;
		this.buytota = buytota;
		this.finaltotal = finaltotal;
		this.netprofit = netprofit;
	}
	public List<Float> getQty() {
		return qty;
	}
	public void setQty(List<Float> qty) {
		this.qty = qty;
	}
	public List<Float> getBuytota() {
		return buytota;
	}
	public void setBuytota(List<Float> buytota) {
		this.buytota = buytota;
	}
	public List<Float> getFinaltotal() {
		return finaltotal;
	}
	public void setFinaltotal(List<Float> finaltotal) {
		this.finaltotal = finaltotal;
	}
	public List<Float> getNetprofit() {
		return netprofit;
	}
	public void setNetprofit(List<Float> netprofit) {
		this.netprofit = netprofit;
	}
}
