/*
 * Response with no fields of its own, so a caller gets only what BaseResponse defines.
 */
package com.ixvono.n.http.object.sku;

import com.ixvono.n.http.object.BaseResponse;

public class WarningResponse extends BaseResponse {

}
