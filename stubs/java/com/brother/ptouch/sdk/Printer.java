/*
 * Stand-in for Printer of Brother's label-printer SDK (com.brother.ptouch.sdk), which no registry
 * serves. The device is simulated: the one printer found is at 127.0.0.1, and printing copies the
 * file into the folder named by the system property "ekb.printer.dir" (default java.io.tmpdir).
 */
package com.brother.ptouch.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A label printer.
 */
public class Printer {
	private PrinterInfo printerInfo;
	private LabelInfo labelInfo;

	/**
	 * Searches the network for printers of a model.
	 * @param modelName e.g. "QL-720NW"
	 * @return the printers found, never null
	 */
	public NetPrinter[] getNetPrinters(String modelName) {
		// Nothing is searched: this one printer always comes back, unlike the Brother SDK, which
		// returns those that answer.
		NetPrinter printer = new NetPrinter();
		printer.modelName = modelName;
		printer.ipAddress = "127.0.0.1";
		printer.macAddress = "00:00:00:00:00:00";
		return new NetPrinter[] { printer };
	}

	public void setPrinterInfo(PrinterInfo printerInfo) {
		this.printerInfo = printerInfo;
	}

	public void setLabelInfo(LabelInfo labelInfo) {
		this.labelInfo = labelInfo;
	}

	public void startCommunication() {
	}

	public void endCommunication() {
	}

	/**
	 * Prints an image file: the file is copied, under its own name, into the printer folder.
	 */
	public PrinterStatus printFile(String path) {
		// The printer and label settings are ignored here, unlike in the Brother SDK.
		PrinterStatus status = new PrinterStatus();
		File dir = new File(System.getProperty("ekb.printer.dir", System.getProperty("java.io.tmpdir")));
		InputStream in;
		try {
			in = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			status.errorCode = PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND;
			return status;
		}
		try {
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, new File(path).getName()));
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			status.errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
		} catch (IOException e) {
			status.errorCode = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return status;
	}
}
