/*
 * Lazily creates a single request queue and image loader, with a BitmapLruCache sized by its
 * default, and shares them across the app.
 */
package com.soltador.common.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole app.
 */
public class VolleyUtils {
	private static VolleyUtils instance;
	private ImageLoader imageLoader;

	private VolleyUtils(Context context) {
		RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(queue, new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
	}

	/**
	 * The method is synchronized so that two first calls cannot build two queues. The context
	 * matters only on the first call, and its application context is used.
	 */
	public static synchronized VolleyUtils getInstance(Context context) {
		if (instance == null)
			instance = new VolleyUtils(context);
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
