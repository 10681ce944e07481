/*
 * Converts between Bitmap and Base64 text: encoding compresses to JPEG at quality 100 and emits
 * one unwrapped line, and decoding turns such text back into a Bitmap.
 */
package com.ixvono.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片格式与Base64格式互转
 */
public class Base64TBM {
	public Base64TBM() {
	}

	/**
	 * 图片转成base64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Stays null when the bitmap is null or an IOException occurs, so callers must handle a
		// null result.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// NO_WRAP keeps the output on a single line with no line breaks.
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
				System.out.println("Length" + bitmapBytes.length);
				System.out.println("Result1:" + result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * base64转为bitmap
	 * 
	 * @param base64Data
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// DEFAULT also reads the unwrapped text from bitmapToBase64; BitmapFactory returns null
		// when the bytes are not a decodable image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
