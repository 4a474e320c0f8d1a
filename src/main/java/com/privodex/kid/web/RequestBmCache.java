/*
 * Keeps images in memory under their keys through weak references, backed by files written with
 * LocalFileCache. It tracks at most 100 keys and evicts the oldest first.
 */
package com.privodex.kid.web;

import android.graphics.drawable.BitmapDrawable;

import com.privodex.kid.util.LocalFileCache;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.LinkedList;

public class RequestBmCache
{
	/**
	 * 缓存限制
	 */
	private static int CACHE_LIMIT = 100;
	/**
	 * 历史缓存
	 */
	private LinkedList history = new LinkedList();

	/**
	 * 数据缓存
	 */
	private Hashtable<String, WeakReference<BitmapDrawable>> cache = new Hashtable<String, WeakReference<BitmapDrawable>>();

	/**
	 * 写入缓存
	 * 
	 * @param key
	 * @param data
	 */
	public void put(String key, BitmapDrawable data)
	{
		history.add(key);
		// Every put also writes the bitmap to local storage, so the image can still be served
		// after eviction or garbage collection.
		LocalFileCache.saveLocalFile(key, data.getBitmap());//写入本地缓存
		if (history.size() > CACHE_LIMIT)
		{
			String old_url = (String) history.poll();
			cache.remove(old_url);
		}
		cache.put(key, new WeakReference<BitmapDrawable>(data));
		
	}
	/**
	 * 从缓存读取，内存中没有时从本地文件读取
	 * 
	 * @param key
	 * @return
	 */
	public WeakReference<BitmapDrawable> get(String key)
	{
		// A missing entry and an entry whose drawable was collected are treated alike and served
		// from the local file, and that result is not stored back in memory. The file name is
		// taken from the last '/' onward, for example a/b/c.png gives /c.png. A key with no '/'
		// throws.
		if (cache.get(key) == null || cache.get(key).get() == null)
		{
			System.out.println("get local file");
			return new WeakReference<BitmapDrawable>(new BitmapDrawable(LocalFileCache.getImage(key.substring(key.lastIndexOf('/')))));
		}
		return cache.get(key);
		
	}
	private void getImage(String key) {
	}
	
}
