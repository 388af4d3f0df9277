/*
 * Gives the path of the app's private cache directory; MyApplication.onCreate must have run first.
 */
package com.example.yiteng.util;

import com.example.yiteng.MyApplication;

/**
 * Where the app keeps its cached files (the image loader's among them).
 */
public class CacheManager {

	public String getRootPath() {
		return MyApplication.getInstance().getCacheDir().getPath();
	}
}
