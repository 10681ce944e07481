/*
 * Turns an image Uri into a file path. A file URI gives its path directly. A media-provider
 * document URI is rewritten into an _ID query on the external images table. Any other content URI
 * is queried as it stands for its data column.
 */
package com.ixvono.n.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PhotoProcessUtil {

	/**
	 * 把相册返回的 Uri（file:// 或 MediaStore 的 content://）转为文件路径，找不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		// DocumentsContract exists from API 19, so earlier devices skip this branch and query the
		// URI unchanged.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档 id 形如 "image:12"
			selection = MediaStore.Images.Media._ID + "=?";
			// A document id with no colon gives a one-element array here, and index 1 then throws
			// ArrayIndexOutOfBoundsException.
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty result gives null. The finally block closes
			// the cursor on every path, including when getString throws.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
