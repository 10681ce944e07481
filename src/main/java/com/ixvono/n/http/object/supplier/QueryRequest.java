/*
 * Supplier list request identified only by CODE, which code() returns for every instance.
 */
package com.ixvono.n.http.object.supplier;

import com.ixvono.n.http.object.BaseRequest;

/**
 * No fields of its own; typed to expect a supplier.QueryResponse.
 */
public class QueryRequest extends BaseRequest<QueryResponse>{
    public static final String CODE = "ekb.supplier.query";
    @Override
    public String code() {
        return CODE;
    }
}
