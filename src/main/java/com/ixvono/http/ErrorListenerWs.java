/*
 * Callback receiving the message string of a failed web-service call.
 */
package com.ixvono.http;

/**
 * @description http回调接口
 */
public interface ErrorListenerWs {
	void onErrorResponse(String res);
}
