/*
 * Request type with no fields; code() always returns CODE, and the type argument pairs it with
 * SublistResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class SublistRequest extends BaseRequest<SublistResponse> {
    public static final String CODE = "ekb.user.sublist";
    @Override
    public String code() {
        return CODE;
    }
}
