/*
 * Stand-in for NetPrinter of Brother's label-printer SDK (com.brother.ptouch.sdk), which no registry
 * serves.
 */
package com.brother.ptouch.sdk;

/**
 * A printer found on the network.
 */
public class NetPrinter {
	public String modelName;
	public String ipAddress;
	public String macAddress;
}
