/*
 * Request carrying one IStockout; code() always returns CODE, and the type argument pairs it with
 * this package's AddResponse rather than the stockin class of the same name.
 */
package com.ixvono.n.http.object.stockout;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.IStockout;

public class AddRequest extends BaseRequest<AddResponse>{
    public static final String CODE = "ekb.stockout.add";
    @Override
    public String code() {
        return CODE;
    }
    /**
     * Null until setStockout runs; the setter stores the given reference as is.
     */
    private IStockout stockout;

    public IStockout getStockout() {
        return stockout;
    }

    public void setStockout(IStockout stockout) {
        this.stockout = stockout;
    }
}
