/*
 * Holds response strings in memory by key. It keeps at most 30 and drops the earliest-recorded key
 * when a new put goes past the limit.
 */
package com.privodex.kid.web;

import java.util.Hashtable;
import java.util.LinkedList;

public class RequestCache
{
	/**
	 * 缓存限制
	 */
	private static int CACHE_LIMIT = 30;
	/**
	 * 历史缓存
	 */
	private LinkedList history = new LinkedList();

	/**
	 * 数据缓存
	 */
	private Hashtable<String, String> cache = new Hashtable<String, String>();

	/**
	 * 写入缓存
	 * 
	 * @param key
	 * @param data
	 */
	public void put(String key, String data)
	{
		// Keys are appended even when already present, so a key put twice takes two history slots,
		// and evicting the older slot removes its current value.
		history.add(key);
		if (history.size() > CACHE_LIMIT)
		{
			String old_url = (String) history.poll();
			cache.remove(old_url);
		}
		cache.put(key, data);
	}
	/**
	 * 从缓存读取
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key)
	{
		return cache.get(key);
	}
}
