/*
 * Stand-in for PrinterInfo of Brother's label-printer SDK (com.brother.ptouch.sdk), which no registry
 * serves.
 */
package com.brother.ptouch.sdk;

/**
 * Print settings handed to Printer.setPrinterInfo.
 */
public class PrinterInfo {
	public enum Model {
		QL_720NW
	}

	public enum Port {
		NET
	}

	public enum PaperSize {
		CUSTOM
	}

	public enum Orientation {
		LANDSCAPE
	}

	public enum ErrorCode {
		ERROR_NONE,
		/** The file to print could not be read. */
		ERROR_FILE_NOT_FOUND,
		/** The printer did not take the job. */
		ERROR_COMMUNICATION_ERROR
	}

	public Model printerModel;
	public Port port;
	public String ipAddress;
	public String macAddress;
	public PaperSize paperSize;
	public Orientation orientation;
	public int numberOfCopies;
}
