/*
 * Runs one server call off the UI thread. doInBackground serializes dataObject with the
 * application's Gson, posts it through CustomHttpUtil.httpRequestByPost under apiName, and keeps
 * the reply only if it parses as a JSON object. onPostExecute then runs on the UI thread, shows a
 * network-error toast when no connection was found, and always calls the ReturnResultByTask
 * callback. isNetworkOk carries state between the two phases, and the execute params are ignored.
 */
package com.ixvono.n.httptools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.yikubao.R;
import com.google.gson.JsonObject;
import com.ixvono.app.InitApplication;
import com.ixvono.n.commontools.UserLoginInfoShared;

public class HttpAsyncTask extends AsyncTask<String, Integer, String> {

	String apiName;
	Object dataObject;
	/**
	 * Written in doInBackground and read in onPostExecute; the toast shows only when it is false.
	 */
	boolean isNetworkOk = true;
	private ReturnResultByTask returnResultByTask = null;
	

	public HttpAsyncTask(String apiName, Object dataObject, ReturnResultByTask returnResultByTask) {
		this.dataObject = dataObject;
		this.returnResultByTask = returnResultByTask;
		this.apiName = apiName;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// With no connection the request is skipped entirely and result stays null.
		if (isNetworkConnected(InitApplication.getInstance()) == true) {
			isNetworkOk = true;
			try {

				String json = InitApplication.getInstance().getGson().toJson(dataObject);
				 
			 String reply = CustomHttpUtil.httpRequestByPost(json,apiName);
			 // Every caller parses the reply as a JSON object; any other body (an error page, say)
			 // throws here and is handed on as no reply.
			 InitApplication.getInstance().getGson().fromJson(reply, JsonObject.class);
			 result = reply;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isNetworkOk = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!isNetworkOk) {
			Toast.makeText(InitApplication.getInstance(),
					InitApplication.getInstance().getResources().getString(R.string.netowrk_error),
					Toast.LENGTH_SHORT).show();

		}

// Null (no network or a failed call) and "" are both reported as "", so the callback never
// receives null; returnResultByTask must be non-null.
if (null != result && !result.equals("")) {
			
			returnResultByTask.returnResult(result);
		} else {
			returnResultByTask.returnResult("");
		}
	}

	private void clearSig() {
		UserLoginInfoShared.setCookie(InitApplication.getInstance(), "");
	}

	private void isSessionOverdue(String statusCode) {
	}

	/**
	 * True only when an active network exists and reports itself available; a null context or no
	 * active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}



}
