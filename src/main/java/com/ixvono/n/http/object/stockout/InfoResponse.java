/*
 * Response holding one IStockout, with a setter that stores the reference and a getter that
 * returns it.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IStockout;

public class InfoResponse extends BaseResponse {

    private IStockout stockout;

    public IStockout getStockout() {
        return stockout;
    }

    public void setStockout(IStockout stockout) {
        this.stockout = stockout;
    }
}
