/*
 * Response holding one ISupplier, with a setter that stores the reference and a getter that
 * returns it.
 */
package com.ixvono.n.http.object.supplier;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISupplier;

public class SaveResponse extends BaseResponse {

    private ISupplier supplier;

    public ISupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(ISupplier supplier) {
        this.supplier = supplier;
    }
}
