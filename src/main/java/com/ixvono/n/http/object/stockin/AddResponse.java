/*
 * Fieldless response whose constructor only delegates to the BaseResponse no-argument constructor.
 */
package com.ixvono.n.http.object.stockin;

import com.ixvono.n.http.object.BaseResponse;

public class AddResponse extends BaseResponse {

    public AddResponse() {
        super();
    }
}
