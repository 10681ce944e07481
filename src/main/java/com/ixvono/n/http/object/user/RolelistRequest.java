/*
 * Request type with no fields; code() always returns CODE, and the type argument pairs it with
 * RolelistResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class RolelistRequest extends BaseRequest<RolelistResponse> {
    public static final String CODE = "ekb.user.rolelist";
    @Override
    public String code() {
        return CODE;
    }
}
