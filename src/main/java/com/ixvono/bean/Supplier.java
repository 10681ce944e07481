/*
 * Record of one supplier batch of a product: group, batch label, product code, stock on hand,
 * photo, suggested sale price, supplier id and name, buy price, stock in and out, entry time and
 * remark. Values are stored as given, so the stock counts and the two prices are not kept
 * consistent with each other. Unlike Order and Product, it does not implement Serializable.
 */
package com.ixvono.bean;

import java.util.Date;

/**
 *
 * 供应商
 *
 */
public class Supplier {

	private int groupid;
	/**
	 * A free-form String; nothing here checks its format or whether it is unique.
	 */
	private String batch;
	private String productcode;
	/**
	 * Not computed from stockin and stockout.
	 */
	private int stocknum; //库存数量
	private String photopath;
	private float saleprice; //建议售价
	private int supplierid; //供应商ID
	/**
	 * Nothing enforces any relation to saleprice, so the buy price may exceed the suggested price.
	 */
	private float buyprice; //买入价
	private int stockin; //入库
	private int stockout;//出库
	/**
	 * Kept by reference, so changing the returned Date changes this record.
	 */
	private Date intime;
	private String remark;
	private String suppliername;
	/**
	 * Leaves the numbers 0 and the references null.
	 */
	public Supplier() {
		super();
	}
	/**
	 * Arguments follow field order; stocknum, supplierid, stockin and stockout are all ints at
	 * nearby positions, so passing them in the wrong order compiles and stores wrong values.
	 */
	public Supplier(int groupid, String batch, String productcode,
			int stocknum, String photopath, float saleprice, int supplierid,
			float buyprice, int stockin, int stockout, Date intime,
			String remark, String suppliername) {
		super();
		this.groupid = groupid;
		this.batch = batch;
		this.productcode = productcode;
		this.stocknum = stocknum;
		this.photopath = photopath;
		this.saleprice = saleprice;
		this.supplierid = supplierid;
		this.buyprice = buyprice;
		this.stockin = stockin;
		this.stockout = stockout;
		this.intime = intime;
		this.remark = remark;
		this.suppliername = suppliername;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public String getBatch() {
		return batch;
	}
	public void setBatch(String batch) {
		this.batch = batch;
	}
	public String getProductcode() {
		return productcode;
	}
	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}
	public int getStocknum() {
		return stocknum;
	}
	public void setStocknum(int stocknum) {
		this.stocknum = stocknum;
	}
	public String getPhotopath() {
		return photopath;
	}
	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
	public float getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(float saleprice) {
		this.saleprice = saleprice;
	}
	public int getSupplierid() {
		return supplierid;
	}
	public void setSupplierid(int supplierid) {
		this.supplierid = supplierid;
	}
	public float getBuyprice() {
		return buyprice;
	}
	public void setBuyprice(float buyprice) {
		this.buyprice = buyprice;
	}
	public int getStockin() {
		return stockin;
	}
	public void setStockin(int stockin) {
		this.stockin = stockin;
	}
	public int getStockout() {
		return stockout;
	}
	public void setStockout(int stockout) {
		this.stockout = stockout;
	}
	public Date getIntime() {
		return intime;
	}
	public void setIntime(Date intime) {
		this.intime = intime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSuppliername() {
		return suppliername;
	}
	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}
}
