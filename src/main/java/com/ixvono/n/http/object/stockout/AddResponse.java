/*
 * Response holding one IStockout through a plain getter and setter, adding nothing else to
 * BaseResponse.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.IStockout;

public class AddResponse extends BaseResponse {

    private IStockout stockout;

    public IStockout getStockout() {
        return stockout;
    }

    public void setStockout(IStockout stockout) {
        this.stockout = stockout;
    }
}
