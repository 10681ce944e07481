/*
 * Builds the request that asks the server to send a verification code, carrying a phone number and
 * a purpose type under the operation code that code() returns. Its reply type is SendsmsResponse.
 * JobTestBase sends one before each registration and then reads the issued code back from the test
 * server.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

/**
 * Asks for a verification code to be sent to username, a phone number.
 */
public class SendsmsRequest extends BaseRequest<SendsmsResponse> {
    /**
     * Returned by code(). JobTestBase.call hands it to HttpAsyncTask together with the request
     * itself.
     */
    public static final String CODE = "ekb.user.sendsms";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Values for type. type is a boxed Short that may be null, so compare it with equals against
     * these constants.
     */
    public final static Short TYPE_REGISTER = 1;
    public final static Short TYPE_FINDPWD = 2;

    private String username;
    private Short type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }
}
