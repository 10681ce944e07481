/*
 * Stand-in for PrinterStatus of Brother's label-printer SDK (com.brother.ptouch.sdk), which no registry
 * serves.
 */
package com.brother.ptouch.sdk;

/**
 * The outcome of a print.
 */
public class PrinterStatus {
	public PrinterInfo.ErrorCode errorCode;
}
