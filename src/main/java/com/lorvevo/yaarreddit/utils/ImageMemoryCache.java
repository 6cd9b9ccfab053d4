/*
 * An LruCache of bitmaps keyed by URL whose sizes are counted in kilobytes. The limit is
 * maxMemory/1024/8 and each bitmap costs getByteCount/1024, so a 256 MB heap allows 32768 KB.
 */
package com.lorvevo.yaarreddit.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's in-memory image cache, an eighth of the heap in size.
 */
public class ImageMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public ImageMemoryCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
