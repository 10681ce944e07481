/*
 * Password reset request carrying password, repassword and vcode strings; code() returns CODE for
 * every instance.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

/**
 * Carries no username; it belongs to the earlier SendsmsRequest.
 */
public class PwdresetRequest extends BaseRequest<PwdresetResponse> {
    public static final String CODE = "ekb.user.pwdreset";
    @Override
    public String code() {
        return CODE;
    }

    private String password;
    /**
     * Nothing here checks that repassword equals password, or checks the form of vcode.
     */
    private String repassword;
    private String vcode;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRepassword() {
        return repassword;
    }

    public void setRepassword(String repassword) {
        this.repassword = repassword;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
