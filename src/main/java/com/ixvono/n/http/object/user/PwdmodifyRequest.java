/*
 * Password change request: code() always returns CODE, and the three strings carry the old
 * password, the new one and its repetition.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class PwdmodifyRequest extends BaseRequest<PwdmodifyResponse> {
    public static final String CODE = "ekb.user.pwdmodify";
    @Override
    public String code() {
        return CODE;
    }

    private String oldpassword;
    private String password;
    /**
     * Nothing here compares repassword with password; each value is kept as set.
     */
    private String repassword;

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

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
}
