/*
 * Reply type for SetRequest, adding no fields to BaseResponse.
 */
package com.ixvono.n.http.object.bat;

import com.ixvono.n.http.object.BaseResponse;

public class SetResponse extends BaseResponse{
}
