/*
 * Earnings line for one product in an order: order number, client, product code and photo, buy and
 * final prices, free-shipping text, courier fee, profit, order time, quantity and totals. Every
 * number is stored as given and never derived from the others. Unlike Order and Product, it does
 * not implement Serializable.
 */
package com.ixvono.bean;

import java.util.Date;

/**
 *
 * 收益
 *
 */
public class Profit {

	private String orderno;
	private String clientname;
	private String productcode;
	private String photopath;
	private float buyprice; //买入
	private float finalprice; //成交
	private String freeshipping; //免运费
	private float courierfee; //快递费
	/**
	 * Not computed from finalprice minus buyprice.
	 */
	private float profit; //毛利润
	/**
	 * Kept by reference; a caller that changes the returned Date changes this object.
	 */
	private Date ordertime;
	private int qty; //商品总数量（销量）
	/**
	 * Not derived from the unit prices; with finalprice 10 and qty 3, totalprice stays whatever
	 * was passed in rather than 30.
	 */
	private float totalprice; //总价格
	/**
	 * Likewise set only by the caller, never summed from profit and qty.
	 */
	private float totalprofit; //总利润
	
	/**
	 * Leaves all numbers 0 and all references null.
	 */
	public Profit() {
		super();
	}

	/**
	 * Thirteen arguments in field order; buyprice, finalprice, courierfee and profit are adjacent
	 * floats, so a swap still compiles.
	 */
	public Profit(String orderno, String clientname, String productcode,
			String photopath, float buyprice, float finalprice,
			String freeshipping, float courierfee, float profit,
			Date ordertime, int qty, float totalprice, float totalprofit) {
		super();
		this.orderno = orderno;
		this.clientname = clientname;
		this.productcode = productcode;
		this.photopath = photopath;
		this.buyprice = buyprice;
		this.finalprice = finalprice;
		this.freeshipping = freeshipping;
		this.courierfee = courierfee;
		this.profit = profit;
		this.ordertime = ordertime;
		this.qty = qty;
		this.totalprice = totalprice;
		this.totalprofit = totalprofit;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public float getBuyprice() {
		return buyprice;
	}

	public void setBuyprice(float buyprice) {
		this.buyprice = buyprice;
	}

	public float getFinalprice() {
		return finalprice;
	}

	public void setFinalprice(float finalprice) {
		this.finalprice = finalprice;
	}

	/**
	 * Named getFreeshipping here, while Order reads the same kind of String field through
	 * isFreeshipping.
	 */
	public String getFreeshipping() {
		return freeshipping;
	}

	public void setFreeshipping(String freeshipping) {
		this.freeshipping = freeshipping;
	}

	public float getCourierfee() {
		return courierfee;
	}

	public void setCourierfee(float courierfee) {
		this.courierfee = courierfee;
	}

	public float getProfit() {
		return profit;
	}

	public void setProfit(float profit) {
		this.profit = profit;
	}

	public Date getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(Date ordertime) {
		this.ordertime = ordertime;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public float getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}

	public float getTotalprofit() {
		return totalprofit;
	}

	public void setTotalprofit(float totalprofit) {
		this.totalprofit = totalprofit;
	}
}
