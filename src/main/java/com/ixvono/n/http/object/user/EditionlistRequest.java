/*
 * Request type with no fields; code() always returns CODE, and the type argument pairs it with
 * EditionlistResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class EditionlistRequest extends BaseRequest<EditionlistResponse> {
    public static final String CODE = "ekb.user.editionlist";
    @Override
    public String code() {
        return CODE;
    }
}
