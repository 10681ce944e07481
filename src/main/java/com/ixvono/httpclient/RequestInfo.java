/*
 * Holds the method name, sender and time of one request; the strings start null, and timestamp is
 * a primitive long that reads 0 until set.
 */
package com.ixvono.httpclient;

/**
 * Method, sender and time of a request, as echoed in a BaseRestResponse.
 */
public class RequestInfo {

	private String method;
	private String from;
	private long timestamp;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
