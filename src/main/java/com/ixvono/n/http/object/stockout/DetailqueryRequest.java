/*
 * Paged stockout detail search: code() returns CODE for every instance, and the three fields are
 * the search text and the paging values, each null until set.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseRequest;

public class DetailqueryRequest extends BaseRequest<DetailqueryResponse> {
    public static final String CODE = "ekb.stockout.detailquery";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Free text kept as given; nothing here trims it or checks its length.
     */
    private String keywords;
    /**
     * Boxed Integers, so limit and page stay null unless their setters are called.
     */
    private Integer limit;
    private Integer page;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
