/*
 * Stand-in for SoapEnvelope of ksoap2 (org.ksoap2), which no registry serves.
 */
package org.ksoap2;

/**
 * A SOAP message: the body sent and the body received.
 */
public class SoapEnvelope {
	/** SOAP 1.1, the envelope namespace http://schemas.xmlsoap.org/soap/envelope/. */
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body element of the request. */
	public Object bodyOut;
	/** The first body element of the reply, set by the transport. */
	public Object bodyIn;

	/**
	 * The version is ignored here, while ksoap2 picks the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}
}
