/*
 * Holds one static Volley request queue and an ImageLoader built on it with the shared
 * BitmapCache. init must run before loadImage or getImageLoader, because both read fields that
 * stay null until then.
 */
package com.ixvono.volley;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 的请求队列和图片加载器，在 Application.onCreate 中 init 一次。
 */
public class VolleyManager {

	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		// A repeated init stops the old queue's worker threads before a new queue replaces it. The
		// bitmap cache is the same singleton for both.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstern());
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 在主线程调用；地址为空时只显示默认图
	 */
	public static void loadImage(ImageView view, String url, int defaultResId) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defaultResId);
			return;
		}
		// The same resource serves as placeholder and as error image, so a failed load leaves the
		// default showing.
		imageLoader.get(url, ImageLoader.getImageListener(view, defaultResId, defaultResId));
	}
}
