/*
 * Registration request with email, password, repassword, vcode and from strings, all null until
 * set; code() always returns CODE.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

/**
 * Carries no username; it belongs to the earlier SendsmsRequest.
 */
public class RegisterRequest extends BaseRequest<RegisterResponse> {
    public static final String CODE = "ekb.user.register";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Kept as given; no format check is made here.
     */
    private String email;
    private String password;
    /**
     * Nothing here compares repassword with password.
     */
    private String repassword;
    private String vcode;
    /**
     * from is a free string, kept as set.
     */
    private String from;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
