/*
 * Base for requests that name an operation code, typed by their response class.
 */
package com.ixvono.n.http.object;

public abstract class BaseRequest<E extends BaseResponse> {
	public static final String VERSION = "1.0";
	public static final String USERAGENT = "mwmobile-android";

	public abstract String code();

}
