/*
 * Persists the login cookie and the login response, as JSON text, in the private preferences file
 * loginInfos, and reads them back. Every method reopens the preferences from the given Context
 * into the static shared field, so any Context of the app works and no setup call is needed.
 */
package com.ixvono.n.commontools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvono.app.InitApplication;
import com.ixvono.n.http.object.user.LoginResponse;

public class UserLoginInfoShared {
	private static String NAME_SHARED="loginInfos";
	private static SharedPreferences  shared;
	public static void setCookie(Context context,String value){
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putString("cookie_ekb", value);
		edit.commit();
	}
	
	/**
	 * Returns an empty string when no cookie has been stored.
	 */
	public static String getCookie(Context context){
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		return shared.getString("cookie_ekb", "");
	}
	
	public static void setLoginInfo(Context context,String value){
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putString("login_response", value);
		edit.commit();
	}
	
	public static LoginResponse getLoginInfo(Context context){
		LoginResponse loginResponse =null;
		shared = context.getSharedPreferences(NAME_SHARED, Context.MODE_PRIVATE);
		String login_response = shared.getString("login_response", "");
		// An absent or empty entry yields null without parsing; otherwise the stored text is
		// parsed by the app's Gson into a LoginResponse.
		if (!login_response.equals("")) {
			loginResponse=InitApplication.getInstance().getGson().fromJson(login_response,LoginResponse.class);
		}
		
		return loginResponse;
	}
}
