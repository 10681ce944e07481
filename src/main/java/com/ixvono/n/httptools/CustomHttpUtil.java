/*
 * Posts a JSON payload to the server's single REST endpoint as a URL-encoded form and returns the
 * response body as text. Each call builds its own client and sends the session cookie saved in
 * UserLoginInfoShared, when there is one. It then writes back any Set-Cookie the server returns,
 * so successive calls share one session through that stored value. The payload is first passed
 * through str2Unicode, and network or protocol failures are printed and yield an empty string.
 */
package com.ixvono.n.httptools;

import com.ixvono.app.InitApplication;
import com.ixvono.httpclient.ServiceClientBase;
import com.ixvono.n.commontools.UserLoginInfoShared;
import com.ixvono.n.util.GlobalEKB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CustomHttpUtil extends ServiceClientBase{
	
	/**
	 * Every request goes to this one endpoint; the operation is chosen by the "code" form field,
	 * not by the path.
	 */
	private static final String URL_EKB = GlobalEKB.HTTP_PREFIX + "/rest.htm";

	public CustomHttpUtil() {
		super();
	}
	
	public CustomHttpUtil(String endPoint) {
		super(endPoint);
	}
	
	public CustomHttpUtil(String endPoint, String apiKey) {
		super(endPoint, apiKey);
	}
	

	public String HttpPostRequest(String api, Object data) throws Exception {
		return null;
	}
	
	/**
	 * data is the JSON text and code names the operation; result starts as "", so a
	 * ClientProtocolException or IOException returns "" rather than null.
	 */
	public static String httpRequestByPost(String data, String code) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String result = "";

		HttpPost httppost = new HttpPost(URL_EKB);
		httppost.addHeader("User-Agent", "mobile-android");
		// An empty stored cookie means no session yet, so no Cookie header is sent.
		if (!UserLoginInfoShared.getCookie(InitApplication.getInstance()).equals("")) {
			httppost.addHeader("Cookie",UserLoginInfoShared.getCookie(InitApplication.getInstance()));
		}
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("data", str2Unicode(data)));
			
			nameValuePairs.add(new BasicNameValuePair("code", code));
			nameValuePairs.add(new BasicNameValuePair("version", "1.0"));
			nameValuePairs.add(new BasicNameValuePair("type", "json"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			
			// Only the first Set-Cookie header is kept, and its whole value replaces the stored
			// cookie verbatim, to be replayed as the Cookie header on the next call.
			Header header = response.getFirstHeader("Set-Cookie");
			if(header!=null) {
				 String cookie = header.getValue();
				UserLoginInfoShared.setCookie(InitApplication.getInstance(), cookie);
			}
			
			
			result =EntityUtils.toString(response.getEntity());;
			System.out.println("result:"+result);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; each call gets a fresh client, so no connections
			// are pooled between calls.
			httpclient.getConnectionManager().shutdown();
		}
		return result;

	}
	public static String str2Unicode(String str) {
		StringBuffer sb = new StringBuffer();
		char[] ch = str.toCharArray();
		for (char c : ch) {
			if (c > 128) {
				sb.append("\\u" + String.format("%04x", (int) c));
			} else {
				sb.append(c);
			}
		}

		return sb.toString();
	}//将字符串转换为unicode

}
