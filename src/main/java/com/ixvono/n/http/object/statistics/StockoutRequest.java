/*
 * Request type with no fields; code() always returns CODE, and the type argument pairs it with
 * StockoutResponse.
 */
package com.ixvono.n.http.object.statistics;

import com.ixvono.n.http.object.BaseRequest;

public class StockoutRequest extends BaseRequest<StockoutResponse>{
    public static final String CODE = "ekb.statistics.stockout";
    @Override
    public String code() {
        return CODE;
    }
}
