package com.ixvono.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web service's host is fixed in WsHttp: the JVM's proxy setting routes it to a responder on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WsHttpTest {
	/**
	 * Set to null once a test stops the server itself, so tearDown does not stop it a second time.
	 */
	private HttpServer responder;

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (responder != null) {
			responder.stop(0);
		}
	}

	private String callThroughProxy(int port) throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		final AtomicReference<String> answer = new AtomicReference<String>();
		// Each listener records its outcome with a prefix, so one string tells which listener
		// fired and with what text.
		WsHttp.getNoCasch("GetStock", Collections.<String, Object>singletonMap("code", "A1"),
				new ListenerWs() {
					public void onResponse(String res) {
						answer.set("ok:" + res);
					}
				}, new ErrorListenerWs() {
					public void onErrorResponse(String res) {
						answer.set("error:" + res);
					}
				});
		// Polls for up to 10 s, idling the main looper each round in case the answer is posted
		// there. Null comes back on timeout, and the caller's assertEquals then reports it.
		long end = System.currentTimeMillis() + 10000;
		while (answer.get() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer.get();
	}

	@Test
	public void soapReplyReachesListenerAndNoReplyReachesErrorListener() throws Exception {
		final AtomicReference<String> request = new AtomicReference<String>();
		// Port 0 picks a free port. The backlog of 0 uses the system default.
		responder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		responder.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns -1 at the end of the request body.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			// Keeps the SOAPAction header and the body in one string, so the asserts below can
			// check both.
			request.set(exchange.getRequestHeaders().getFirst("SOAPAction") + " " + body.toString("UTF-8"));
			byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<GetStockResponse xmlns=\"http://inventory.example/\"><GetStockResult>12</GetStockResult>"
					+ "</GetStockResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The declared length equals the bytes written, so the client reads exactly the
			// envelope.
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		responder.start();
		int port = responder.getAddress().getPort();

		// The GetStockResult text 12 reaches the listener as the bare string "12".
		assertEquals("ok:12", callThroughProxy(port));
		// The SOAPAction header is the service namespace followed by the method name.
		assertTrue(request.get().contains("http://inventory.example/GetStock"));
		// The map's "code" value A1 appears as an element's text in the request body.
		assertTrue(request.get().contains(">A1</"));

		// With the server stopped, nothing listens on the port, so the second call cannot connect.
		responder.stop(0);
		responder = null;
		assertEquals("error:网络错误", callThroughProxy(port));
	}

	@Test
	public void soapFaultOrNoResultReachesErrorListener() throws Exception {
		// A one-element array, so the handler lambda sees the reply swapped between the two calls.
		final String[] reply = { "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>no such code</faultstring></soap:Fault>" };
		responder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		responder.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply[0]
					+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// A fault goes out with status 500, as SOAP 1.1 servers send faults. Any other body
			// goes out with 200.
			exchange.sendResponseHeaders(reply[0].contains("Fault") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		responder.start();
		int port = responder.getAddress().getPort();
		assertEquals("error:网络错误", callThroughProxy(port));
		// The second reply has a response element with no result child, sent with status 200.
		reply[0] = "<GetStockResponse xmlns=\"http://inventory.example/\"/>";
		assertEquals("error:网络错误", callThroughProxy(port));
	}
}
