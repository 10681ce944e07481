/*
 * Adds a supplier list to the common success and message fields; setSuppliers keeps the given
 * list, not a copy.
 */
package com.ixvono.n.http.object.supplier;

import com.ixvono.n.http.object.BaseResponse;
import com.ixvono.n.http.object.entity.ISupplier;

import java.util.List;

/**
 * Carries the supplier list back, which stays null until setSuppliers is called.
 */
public class QueryResponse extends BaseResponse {

    private List<ISupplier> suppliers;

    public List<ISupplier> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(List<ISupplier> suppliers) {
        this.suppliers = suppliers;
    }
}
