/*
 * Holds the parameters and response format of a REST request, stamped with its creation time.
 * Parameters are multi-valued and keyed by name, and the format picks the response content type.
 * BaseRestResponse reads the timestamp to compute how long handling took.
 */
package com.ixvono.httpclient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseRestRequest {

	/**
	 * Default encoding when the request has not explicitly specified one - "UTF-8"
	 */
	public static final String DEFAULT_RESPONSE_ENCODING = "UTF-8";

	/**
	 * Creation time in milliseconds; BaseRestResponse subtracts it from the current time to get
	 * the duration.
	 */
	private final long timestamp = System.currentTimeMillis();
	private final Map<String, String[]> parameters = new HashMap<String, String[]>();
	private String format;
	private final String method = null;
	private final String requestURL = null;
	private final String queryString = null;
	private final String remoteHost = null;
	private final String remoteAddress = null;
	private final String contentType = null;
	private final String contextPath = null;
	private final int contentLength = -1;
	private final String encoding = null;
	private final Locale locale = Locale.CHINESE;

	/**
	 * Returns the live map itself, so callers fill in parameters through it.
	 */
	public Map<String, String[]> getParameters() {
		return parameters;
	}

	public boolean isParameterExist(String key) {
		return parameters.containsKey(key);
	}

	/**
	 * Returns only the first value of a multi-valued parameter, or null when the name is absent.
	 */
	public String getParameterValue(String parameterName) {
		String[] values = parameters.get(parameterName);
		return values == null ? null : values[0];
	}

	public String[] getParameterValues(String parameterName) {
		return parameters.get(parameterName);
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getContentType() {
		return contentType;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getContextPath() {
		return contextPath;
	}

	public int getContentLength() {
		return contentLength;
	}

	public String getEncoding() {
		return encoding;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMethod() {
		return method;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Only a format equal to "xml", ignoring case, gives XML; null or any other value gives JSON.
	 * For example, "XML" yields application/xml;charset=UTF-8, while "json" or null yields
	 * application/json;charset=UTF-8.
	 */
	public String getResponseTypeWithEncoding() {
		return (format != null && format.equalsIgnoreCase("xml") ? "application/xml;charset=" + DEFAULT_RESPONSE_ENCODING
				: "application/json;charset=" + DEFAULT_RESPONSE_ENCODING);
	}
}
