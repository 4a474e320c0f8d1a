/*
 * One shared instance maps image URLs to soft references, so the garbage collector may drop
 * drawables under memory pressure. get returns null both for an unknown URL and for a collected
 * entry, and a caller cannot tell the two apart. Every method synchronizes on the instance.
 */
package com.privodex.kid.util;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片内存缓存（全局单例），以URL为键
 */
public class BitmapCache {

	private static BitmapCache instance = new BitmapCache();
	private HashMap<String, SoftReference<BitmapDrawable>> cache = new HashMap<String, SoftReference<BitmapDrawable>>();

	public static BitmapCache getInstance() {
		return instance;
	}

	public synchronized BitmapDrawable get(String url) {
		SoftReference<BitmapDrawable> ref = cache.get(url);
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String url, BitmapDrawable drawable) {
		cache.put(url, new SoftReference<BitmapDrawable>(drawable));
	}

	/**
	 * 清空缓存
	 */
	public synchronized void clearCache() {
		cache.clear();
	}
}
