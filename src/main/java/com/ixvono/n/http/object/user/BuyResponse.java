/*
 * Reply carrying one order number string on top of the common fields; it is null until set.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;

public class BuyResponse extends BaseResponse {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
