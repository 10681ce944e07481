/*
 * Runs one SOAP call on a background thread and hands the outcome back to the thread that called
 * getNoCasch. The worker builds the request from the caller's map plus the apiuser and apipsw
 * properties, posts it, and packs the result into a Message. In that Message, arg1 holds an HTTP
 * status code used as a success flag. The Handler then routes the string in obj to listenerWs on
 * HTTP_OK, or to errorListenerWs otherwise.
 */
package com.ixvono.http;

import android.os.Handler;
import android.os.Message;

import com.ixvono.app.InitApplication;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Map.Entry;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WsHttp {
	public static void getNoCasch(final String methodName,
			final Map<String, Object> params, final ListenerWs listenerWs,
			final ErrorListenerWs errorListenerWs) {
		final String SOAP_ACTION = "http://inventory.example/" + methodName;
		// new Handler() binds to the calling thread's Looper, so getNoCasch must be called from a
		// thread that has one, such as the main thread; both listeners then run there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == HttpURLConnection.HTTP_OK) {
					listenerWs.onResponse((String) msg.obj);
				} else {
					System.out.println(String.valueOf(msg.arg1));
					errorListenerWs.onErrorResponse((String) msg.obj);

				}
			};
		};
		new Thread() {
			public void run() {
				SoapObject request = new SoapObject(
						"http://inventory.example/", methodName);
				for (Entry<String, Object> param : params.entrySet()) {
					request.addProperty(param.getKey(),
							param.getValue());
				}
				request.addProperty("apiuser", "YOUR_API_USER");
				request.addProperty("apipsw", "YOUR_API_PASSWORD");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE ht = new HttpTransportSE(
						"http://s.inventory.example/api.asmx");
				Message msg = handler.obtainMessage();

				// A failed call is only printed here; the branch below then decides the outcome
				// from whatever bodyIn holds.
				try {
					ht.call(SOAP_ACTION, envelope);
				} catch (Exception e) {
					e.printStackTrace();
				}
				InitApplication.appLog.i("返回的值为"+envelope.bodyIn);
				// A SOAP fault arrives as a SoapFault, not a SoapObject, and goes to the error listener,
				// as does a reply without a result (a .NET service leaves a null result out).
				SoapObject reply = envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
				// Only the reply's first property is passed on, as its toString() text.
				if (reply != null && reply.getPropertyCount() > 0) {
					String response = reply.getProperty(0).toString();
					msg.arg1 = HttpURLConnection.HTTP_OK;
					msg.obj = response;
				} else {
					msg.arg1 = HttpURLConnection.HTTP_BAD_REQUEST;
					msg.obj = "网络错误";
				}
				msg.sendToTarget();

			};
		}.start();
	}
}
