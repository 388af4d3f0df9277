/*
 * One loader is shared across the app. loadDrawable answers from a map of soft references when it
 * can; otherwise it downloads and decodes the image on the AsyncTask pool, then posts back to the
 * main looper to store it and call the callback. The map is a plain HashMap written only on the
 * main thread, so loadDrawable must be called there too.
 */
package com.example.yiteng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images off the UI thread and hands them, as BitmapDrawables, to the callback on the UI
 * thread; a loaded image is kept in memory and handed on at once the next time.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private static AsyncImageLoader instance;

	private final Context ctx;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();

	private AsyncImageLoader(Context ctx) {
		// Holding the application context keeps the shared instance from holding an activity.
		this.ctx = ctx.getApplicationContext();
	}

	public static synchronized AsyncImageLoader getInstance(Context ctx) {
		if (instance == null) {
			instance = new AsyncImageLoader(ctx);
		}
		return instance;
	}

	/** Returns the image when it is in memory (the callback is called too), else null and loads it. */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> ref = cache.get(imageUrl);
		// The collector may clear soft references under memory pressure; the image is then loaded
		// again.
		Drawable cached = ref == null ? null : ref.get();
		if (cached != null) {
			callback.imageLoaded(cached, imageUrl);
			return cached;
		}
		// Two calls for the same address before it is cached each download it.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				Drawable d = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						d = new BitmapDrawable(ctx.getResources(), bitmap);
					}
				} catch (Exception e) {
					d = null;
				}
				final Drawable loaded = d;
				handler.post(new Runnable() {
					public void run() {
						if (loaded != null) {
							cache.put(imageUrl, new SoftReference<Drawable>(loaded));
						}
						// On any failure the callback still runs, with null, and nothing is
						// cached.
						callback.imageLoaded(loaded, imageUrl);
					}
				});
			}
		});
		return null;
	}
}
