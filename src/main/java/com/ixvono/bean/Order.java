/*
 * Serializable record of one order: group and client ids, order number, client name, unit and
 * phone, order time, quantity and money figures. Values go in through the full constructor or the
 * setters with no checks, and the money figures are stored independently, so nothing here keeps
 * profit, courier fee and net profit consistent with each other. The free-shipping value is a
 * String, read through isFreeshipping rather than a boolean getter.
 */
package com.ixvono.bean;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 订单
 *
 */
public class Order implements Serializable{

    private int groupid;
    private String orderno;
    private int clientid;
    /**
     * Stored and returned by reference, so changing the Date obtained from the getter changes this
     * order as well.
     */
    private Date ordertime;
    private String clientname;
    private String clientunit;
    private String clienttel;
    private int qty; //商品总数量（销量）
    /**
     * Float money values carry binary rounding, so a sum such as 0.1f + 0.2f is not exactly 0.3.
     */
    private float buytotal; //买入总额
    private float finaltotal; //成交总额
    /**
     * Stored as given and never computed from buytotal and finaltotal; with buytotal 80 and
     * finaltotal 100 nothing here sets profit to 20.
     */
    private float profit; //毛利润
    private float courierfee; //快递费
    private String freeshipping;
    /**
     * Also stored as given; nothing subtracts courierfee from profit.
     */
    private float netprofit; //净利润
    /**
     * Leaves the numeric fields 0 and the references null.
     */
    public Order() {
        super();
    }

    /**
     * Arguments are assigned in field order; several int, float and String parameters sit side by
     * side, so swapping two of the same type compiles and silently stores values in the wrong
     * fields.
     */
    public Order(int groupid, String orderno, int clientid, Date ordertime,
                 String clientname, String clientunit, String clienttel, int qty,
                 float buytotal, float finaltotal, float profit, float courierfee,
                 String freeshipping, float netprofit) {
        super();
        this.groupid = groupid;
        this.orderno = orderno;
        this.clientid = clientid;
        this.ordertime = ordertime;
        this.clientname = clientname;
        this.clientunit = clientunit;
        this.clienttel = clienttel;
        this.qty = qty;
        this.buytotal = buytotal;
        this.finaltotal = finaltotal;
        this.profit = profit;
        this.courierfee = courierfee;
        this.freeshipping = freeshipping;
        this.netprofit = netprofit;
    }
    public int getGroupid() {
        return groupid;
    }
    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }
    public String getOrderno() {
        return orderno;
    }
    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
    public int getClientid() {
        return clientid;
    }
    public void setClientid(int clientid) {
        this.clientid = clientid;
    }
    public Date getOrdertime() {
        return ordertime;
    }
    public void setOrdertime(Date ordertime) {
        this.ordertime = ordertime;
    }
    public String getClientname() {
        return clientname;
    }
    public void setClientname(String clientname) {
        this.clientname = clientname;
    }
    public String getClientunit() {
        return clientunit;
    }
    public void setClientunit(String clientunit) {
        this.clientunit = clientunit;
    }
    public String getClienttel() {
        return clienttel;
    }
    public void setClienttel(String clienttel) {
        this.clienttel = clienttel;
    }
    public int getQty() {
        return qty;
    }
    public void setQty(int qty) {
        this.qty = qty;
    }
    public float getBuytotal() {
        return buytotal;
    }
    public void setBuytotal(float buytotal) {
        this.buytotal = buytotal;
    }
    public float getFinaltotal() {
        return finaltotal;
    }
    public void setFinaltotal(float finaltotal) {
        this.finaltotal = finaltotal;
    }
    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public float getCourierfee() {
        return courierfee;
    }
    public void setCourierfee(float courierfee) {
        this.courierfee = courierfee;
    }
    /**
     * Returns the raw String, which is null when it was never set.
     */
    public String isFreeshipping() {
        return freeshipping;
    }
    public void setFreeshipping(String freeshipping) {
        this.freeshipping = freeshipping;
    }
    public float getNetprofit() {
        return netprofit;
    }
    public void setNetprofit(float netprofit) {
        this.netprofit = netprofit;
    }
}
