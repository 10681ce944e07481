/*
 * Formats numbers as text: prices with exactly two decimals and at least one integer digit, and
 * codes zero-padded to four digits.
 */
package com.ixvono.until;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceFormat {
	
	/**
	 * 价格格式化（int型，分）
	 */
	public static String formatPrice(int priceNum) {
		DecimalFormat fnum = new DecimalFormat("##0.00");
		// Input is in cents: 1999 becomes 19.99f and prints as 19.99, and 5 prints as 0.05.
		return fnum.format(priceNum / 100F);
	}
	
	/**
	 * float型价格的格式化
	 * @param priceNum
	 * @return
	 */
	public static String formatFloatPrice(float priceNum) {
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum.format(priceNum);
	}
	
	public static String formatIntCode(int code) {
		// 7 becomes 0007, while longer values print in full, so 12345 stays 12345.
		DecimalFormat fnum = new DecimalFormat("0000");
		return fnum.format(code);
	}
	
	/**
	 * 格式化BigDecimal类型
	 * @param priceNum
	 * @return
	 */
	public static String formatBigDecimalPrice(BigDecimal priceNum) {
		String s = "";
		// A null price yields an empty string instead of throwing.
		if(priceNum != null) {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			s = fnum.format(priceNum);
		}
		return s;
	}
}
