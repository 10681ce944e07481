/*
 * Callback receiving the result string of a successful web-service call.
 */
package com.ixvono.http;

/**
 * @description http回调接口
 */
public interface ListenerWs {
	void onResponse(String res);
}
