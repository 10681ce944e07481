/*
 * Stand-in for SoapFault of ksoap2 (org.ksoap2), which no registry serves.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP fault reply. As in ksoap2, the transport puts it in envelope.bodyIn in place of a result object.
 */
public class SoapFault extends IOException {
	public String faultstring;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
