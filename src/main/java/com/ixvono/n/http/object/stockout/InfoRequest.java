/*
 * Request naming one stockout by an Integer id; code() always returns CODE, and the type argument
 * pairs it with this package's InfoResponse.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseRequest;

public class InfoRequest extends BaseRequest<InfoResponse> {
    public static final String CODE = "ekb.stockout.info";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Boxed, so it stays null when no id has been set.
     */
    private Integer stockoutId;

    public Integer getStockoutId() {
        return stockoutId;
    }

    public void setStockoutId(Integer stockoutId) {
        this.stockoutId = stockoutId;
    }
}
