/*
 * Login request carrying a username, a password and a login type; code() always returns CODE.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class LoginRequest extends BaseRequest<LoginResponse> {
    public static final String CODE = "ekb.user.login";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Values for type. type is a boxed Short that may be null, so compare it with equals against
     * this constant.
     */
    public final static Short TYPE_NORMAL = 0;

    /**
     * Both are kept as plain strings; nothing here hashes or checks them.
     */
    private String username;
    private String password;
    /**
     * Starts null, not TYPE_NORMAL; set it explicitly to send the normal type.
     */
    private Short type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Short getType() {
        return type;
    }

    /**
     * Accepts any Short, not only TYPE_NORMAL.
     */
    public void setType(Short type) {
        this.type = type;
    }
}
