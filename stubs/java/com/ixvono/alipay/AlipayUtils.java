/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk PayTask and its order signing), which
 * can't be had here. It makes no key, signs nothing and passes no check: unless a test has
 * called setPaidForTest(true) it answers that the payment was not made (resultStatus 6001,
 * the user cancelled).
 */
package com.ixvono.alipay;

import android.app.Activity;
import android.os.Handler;

public class AlipayUtils {

	/** what of the result message */
	public static final int SDK_PAY_FLAG = 1;

	private static volatile boolean paidForTest;

	/** For tests only: make the next payments answer paid (9000) or not paid (6001). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Posts the Alipay result string ("resultStatus={...};memo={...};result={...}") to the
	 * handler as msg.obj; it arrives after this call returns, as a payment's answer would.
	 */
	public static void toPay(String price, String orderNo, Handler handler, Activity activity) {
		String result = paidForTest
				? "resultStatus={9000};memo={};result={out_trade_no=\"" + orderNo
						+ "\"&total_fee=\"" + price + "\"&success=\"true\"}"
				: "resultStatus={6001};memo={操作已经取消。};result={}";
		handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
	}
}
