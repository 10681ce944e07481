/*
 * Request type with no fields; code() always returns CODE, and the type argument pairs it with
 * VersionResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class VersionRequest extends BaseRequest<VersionResponse> {
    public static final String CODE = "ekb.user.version";
    @Override
    public String code() {
        return CODE;
    }
}
