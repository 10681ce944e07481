/*
 * One shared instance whose i method writes to the platform info log under a fixed tag. The static
 * flag starts false, so nothing is written until it is set true.
 */
package com.ixvono.until;

import android.util.Log;

/**
 * 应用日志：android.util.Log 的简单包装，flag 为 false 时不输出。
 */
public class Log4j {

	private static final String TAG = "yikubao";
	private static final Log4j instance = new Log4j();

	/** 日志开关 */
	public static boolean flag;

	public static Log4j Log() {
		return instance;
	}

	public void i(String msg) {
		if (flag) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
