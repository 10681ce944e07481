/*
 * Request naming one user by an Integer id; code() always returns CODE, and the type argument
 * pairs it with this package's InfoResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class InfoRequest extends BaseRequest<InfoResponse> {
    public static final String CODE = "ekb.user.info";
    @Override
    public String code() {
        return CODE;
    }
    /**
     * Boxed, so it stays null when no id has been set.
     */
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
