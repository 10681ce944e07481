/*
 * code() returns CODE for every instance; the fields are two time bounds and the paging values.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseRequest;

/**
 * Pages through stockouts created between startTime and endTime (yyyy-MM-dd HH:mm:ss); either
 * bound may be left null.
 */
public class QueryRequest extends BaseRequest<QueryResponse> {
    public static final String CODE = "ekb.stockout.query";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Kept as strings; nothing here parses them or checks that startTime comes before endTime.
     */
    private String startTime;
    private String endTime;
    /**
     * Boxed Integers, so limit and page stay null unless their setters are called.
     */
    private Integer limit;
    private Integer page;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Any value is accepted here, including 0 or a negative number.
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getPage() {
        return page;
    }

    /**
     * page likewise accepts any value, and no first page number is defined here.
     */
    public void setPage(Integer page) {
        this.page = page;
    }
}
