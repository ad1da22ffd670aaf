package com.valmezo.rhtx.wpzs.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by URL, limited to an eighth of the VM heap.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> cache;

	public ImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	public Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		cache.put(url, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
