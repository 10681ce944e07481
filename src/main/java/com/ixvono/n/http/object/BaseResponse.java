/*
 * Fields shared by the reply classes that extend it; message starts null.
 */
package com.ixvono.n.http.object;

/**
 * Common part of every reply. success is a primitive boolean, so a reply without that key reads
 * as false rather than null.
 */
public class BaseResponse {
	private boolean success;
	private String message;

	/**
	 * Leaves success false and message null.
	 */
	public BaseResponse() {
		super();
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
