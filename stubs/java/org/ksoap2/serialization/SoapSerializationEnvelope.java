/*
 * Stand-in for SoapSerializationEnvelope of ksoap2 (org.ksoap2.serialization), which no registry serves.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * An envelope whose body is a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** When true the properties are written in the body element's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
