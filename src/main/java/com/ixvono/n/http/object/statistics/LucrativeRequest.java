/*
 * Request type with no fields; code() always returns CODE, and the type argument pairs it with
 * LucrativeResponse.
 */
package com.ixvono.n.http.object.statistics;

import com.ixvono.n.http.object.BaseRequest;

public class LucrativeRequest extends BaseRequest<LucrativeResponse>{
    public static final String CODE = "ekb.statistics.lucrative";
    @Override
    public String code() {
        return CODE;
    }
}
