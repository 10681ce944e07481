/*
 * Serializable stock record for one product: group, product code and prefix, stock counts in, out
 * and on hand, entry time, remark, storeroom and place, suggested sale price, photo path, warning
 * threshold, tags and a delete flag. All values are stored as given. The stock fields are
 * independent, so stockin 10 and stockout 3 do not make stocknum 7 unless the caller sets it that
 * way.
 */
package com.ixvono.bean;

import java.io.Serializable;
import java.util.Date;

/**
 *
 *产品属性
 *
 */
public class Product implements Serializable{
    private int groupid;
    private String productcode;
    private String prefix;
    private int stockin;
    private int stockout; //出库
    /**
     * Never recomputed from stockin and stockout; the setter accepts any int, negative ones
     * included.
     */
    private int stocknum; //库存数量
    /**
     * Kept by reference, so changing the Date returned by getIntime changes this product.
     */
    private Date intime;
    private String remark;
    private String wareroom;
    private String place;
    /**
     * A float price, so amounts such as 19.99 are held only approximately.
     */
    private float saleprice;  //建议售价
    private String photopath;
    /**
     * A plain int; nothing in this class compares it with stocknum.
     */
    private int warningnum; //预警
    private String tags; //标记
    /**
     * An int rather than a boolean, so any number can be stored here.
     */
    private int isdel;
    
    /**
     * Leaves the counts and price 0 and every reference null.
     */
    public Product() {
        super();
    }

    /**
     * Fifteen arguments in field order; adjacent ints such as stockin, stockout and stocknum, or
     * the String run from remark to place, can be swapped without a compile error.
     */
    public Product(int groupid, String productcode, String prefix,
                   int stockin, int stockout, int stocknum, Date intime,
                   String remark, String wareroom, String place,
                   float saleprice, String photopath, int warningnum,
                   String tags, int isdel) {
        super();
        this.groupid = groupid;
        this.productcode = productcode;
        this.prefix = prefix;
        this.stockin = stockin;
        this.stockout = stockout;
        this.stocknum = stocknum;
        this.intime = intime;
        this.remark = remark;
        this.wareroom = wareroom;
        this.place = place;
        this.saleprice = saleprice;
        this.photopath = photopath;
        this.warningnum = warningnum;
        this.tags = tags;
        this.isdel = isdel;
    }


    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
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

    public int getStocknum() {
        return stocknum;
    }

    public void setStocknum(int stocknum) {
        this.stocknum = stocknum;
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

    public String getWareroom() {
        return wareroom;
    }

    public void setWareroom(String wareroom) {
        this.wareroom = wareroom;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public float getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(float saleprice) {
        this.saleprice = saleprice;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public int getWarningnum() {
        return warningnum;
    }

    public void setWarningnum(int warningnum) {
        this.warningnum = warningnum;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Returns whatever int was stored, 0 by default.
     */
    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }
}
