/*
 * Process-wide LRU cache of bitmaps that Volley's ImageLoader reads and writes by key. Entries are
 * weighed in bytes, and the least recently used are evicted first, so the total stays within an
 * eighth of the heap limit.
 */
package com.ixvono.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存（单例）：按路径或 Volley 的 key 保存，占用不超过最大内存的 1/8。
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private static BitmapCache instance;
	private LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// The budget is in bytes. For example, a 256 MB heap limit gives 32 MB, and sizeOf must
		// report in the same unit.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts row padding too. A 100x100 ARGB_8888 bitmap has 400-byte rows and weighs
				// 40,000 bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Synchronized, so two threads asking at once still share one instance.
	 */
	public static synchronized BitmapCache getInstern() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/** 没有或已被回收时返回 null */
	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = cache.get(key);
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
