/*
 * Request carrying one ISupplier; code() always returns CODE, and the type argument pairs it with
 * SaveResponse.
 */
package com.ixvono.n.http.object.supplier;

import com.ixvono.n.http.object.BaseRequest;
import com.ixvono.n.http.object.entity.ISupplier;

public class SaveRequest extends BaseRequest<SaveResponse>{
    public static final String CODE = "ekb.supplier.save";
    @Override
    public String code() {
        return CODE;
    }
    /**
     * Null until setSupplier runs; the setter keeps the reference it is given.
     */
    private ISupplier supplier;

    public ISupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(ISupplier supplier) {
        this.supplier = supplier;
    }
}
