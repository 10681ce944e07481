/*
 * The constructor overloads only fill the protected endPoint and apiKey fields for subclasses;
 * nothing here reads them.
 */
package com.ixvono.httpclient;

/**
 * Base of a service client: holds the end point and API key it was made with, either of which
 * may be null.
 */
public class ServiceClientBase {

	protected String endPoint;
	protected String apiKey;

	public ServiceClientBase() {
	}

	public ServiceClientBase(String endPoint) {
		this.endPoint = endPoint;
	}

	public ServiceClientBase(String endPoint, String apiKey) {
		this.endPoint = endPoint;
		this.apiKey = apiKey;
	}
}
