/*
 * Reply holding profit figures as BigDecimal plus an Integer count; it has plain accessors only,
 * with no sums or checks across fields.
 */
package com.ixvono.n.http.object.statistics;

import com.ixvono.n.http.object.BaseResponse;

import java.math.BigDecimal;

/**
 * Profit over the last week, month and year and over all time, with the sales total and the
 * quantity sold. Each value stays null until set.
 */
public class LucrativeResponse extends BaseResponse {

    /**
     * Four profit periods in separate fields; nothing here requires lastWeek ≤ lastMonth ≤
     * lastYear ≤ all.
     */
    private BigDecimal lastWeek;
    private BigDecimal lastMonth;
    private BigDecimal lastYear;
    private BigDecimal all;
    /**
     * A money total, kept exact as a BigDecimal.
     */
    private BigDecimal salePriceCount;
    /**
     * Boxed, so a reply without it reads as null, not 0.
     */
    private Integer outCount;

    public BigDecimal getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(BigDecimal lastWeek) {
        this.lastWeek = lastWeek;
    }

    public BigDecimal getLastMonth() {
        return lastMonth;
    }

    public void setLastMonth(BigDecimal lastMonth) {
        this.lastMonth = lastMonth;
    }

    public BigDecimal getLastYear() {
        return lastYear;
    }

    public void setLastYear(BigDecimal lastYear) {
        this.lastYear = lastYear;
    }

    public BigDecimal getAll() {
        return all;
    }

    public void setAll(BigDecimal all) {
        this.all = all;
    }

    public BigDecimal getSalePriceCount() {
        return salePriceCount;
    }

    public void setSalePriceCount(BigDecimal salePriceCount) {
        this.salePriceCount = salePriceCount;
    }

    public Integer getOutCount() {
        return outCount;
    }

    public void setOutCount(Integer outCount) {
        this.outCount = outCount;
    }
}
