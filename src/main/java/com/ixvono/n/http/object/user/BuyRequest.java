/*
 * Request carrying three independent values, an Integer editionId, a Short payment and a String
 * appstoreKey; code() always returns CODE, and the type argument pairs it with BuyResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseRequest;

public class BuyRequest extends BaseRequest<BuyResponse>{
    public static final String CODE = "ekb.user.buy";
    @Override
    public String code() {
        return CODE;
    }

    /**
     * Boxed or reference types, so each stays null until its setter runs; nothing here checks one
     * against another.
     */
    private Integer editionId;
    private Short payment;
    private String appstoreKey;

    public Integer getEditionId() {
        return editionId;
    }

    public void setEditionId(Integer editionId) {
        this.editionId = editionId;
    }

    public Short getPayment() {
        return payment;
    }

    public void setPayment(Short payment) {
        this.payment = payment;
    }

    public String getAppstoreKey() {
        return appstoreKey;
    }

    public void setAppstoreKey(String appstoreKey) {
        this.appstoreKey = appstoreKey;
    }
}
