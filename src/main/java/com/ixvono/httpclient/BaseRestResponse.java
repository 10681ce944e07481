/*
 * Carries a status string and a duration for a REST reply, optionally with request details copied
 * from a BaseRestRequest.
 */
package com.ixvono.httpclient;

public class BaseRestResponse {

	public static final String STATUS_SUCCESS = "success";
	public static final String STATUS_ERROR = "error";

	private RequestInfo requestInfo;
	protected String status;
	protected long duration;

	public BaseRestResponse() {
	}

	/**
	 * Copies method, remote host and timestamp into a new RequestInfo. Duration is the
	 * milliseconds elapsed since the request's timestamp; a request created at 1000 and a response
	 * built at 1250 give 250.
	 */
	public BaseRestResponse(BaseRestRequest request) {
		requestInfo = new RequestInfo();
		requestInfo.setMethod(request.getMethod());
		requestInfo.setFrom(request.getRemoteHost());
		requestInfo.setTimestamp(request.getTimestamp());
		duration = System.currentTimeMillis() - request.getTimestamp();
	}

	public RequestInfo getRequest() {
		return requestInfo;
	}

	public void setRequest(RequestInfo request) {
		requestInfo = request;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
