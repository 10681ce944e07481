/*
 * Empty subclass that adds no fields or methods to BaseResponse.
 */
package com.ixvono.n.http.object.user;

import com.ixvono.n.http.object.BaseResponse;

public class BindResponse extends BaseResponse {
}
