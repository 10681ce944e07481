/*
 * Stand-in for HttpTransportSE of ksoap2 (org.ksoap2.transport), which no registry serves.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sends SOAP 1.1 requests over HTTP.
 */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * POSTs envelope.bodyOut (a SoapObject) and sets envelope.bodyIn to the reply's first body
	 * element, with its child elements as text properties, or to a SoapFault when that element is a Fault.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		byte[] request = write((SoapObject) envelope.bodyOut, dotNet).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		conn.setFixedLengthStreamingMode(request.length);
		try {
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			// As in ksoap2, a fault comes with status 500 and is read from the error stream.
			InputStream in = conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR ? conn.getErrorStream()
					: conn.getInputStream();
			try {
				envelope.bodyIn = read(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String write(SoapObject body, boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"")
				.append(escape(body.getNamespace())).append("\">");
		String prefix = dotNet ? "n0:" : "";
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = prefix + body.getPropertyName(i);
			Object value = body.getProperty(i);
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static Object read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(in);
		Node body = doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		if (body == null) {
			throw new IOException("no SOAP body in reply");
		}
		Element first = firstElement(body.getFirstChild());
		if (first == null) {
			return null;
		}
		if (SoapEnvelope.ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
			SoapFault fault = new SoapFault();
			// Only faultstring is read here, while ksoap2 also fills faultcode, faultactor and
			// detail.
			fault.faultstring = first.getElementsByTagName("faultstring").item(0).getTextContent();
			return fault;
		}
		SoapObject result = new SoapObject(first.getNamespaceURI(), first.getLocalName());
		// Each child becomes its whole text content as a string, with any nested elements
		// flattened into it, while ksoap2 builds nested SoapObject and SoapPrimitive values.
		for (Element e = firstElement(first.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			result.addProperty(e.getLocalName(), e.getTextContent());
		}
		return result;
	}

	/** The first element at or after the node among its siblings. */
	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
