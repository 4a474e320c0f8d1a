/*
 * Fetches images by URL through a two-level cache shared by every instance. getCache looks in
 * BitmapCache by the full URL, then in LocalFileCache by the URL's last path segment, and copies a
 * file hit into memory. getHttpBitmap adds a blocking HTTP download and decode that fills both
 * caches. loadDrawable returns a hit at once; otherwise it downloads synchronously off the main
 * thread, or on the main thread returns null and later calls back on the main looper.
 */
package com.privodex.kid.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片。所有实例共用一份缓存：内存缓存为BitmapCache，本地缓存为LocalFileCache（以URL最后一段为文件名）。
 */
public class AsyncImageLoader
{
	/**
	 * Static, so every loader instance queues its downloads onto the same three worker threads.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	/**
	 * 有缓存时直接返回；否则返回null，后台下载后在UI线程回调（imageUrl为传入的同一字符串）。
	 * 不在主线程调用时同步下载并返回结果。
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback)
	{
		Drawable drawable = getCache(imageUrl);
		// Android refuses network access on the main thread, so only the main looper takes the
		// background path; any other caller blocks here.
		if (drawable != null || Looper.myLooper() != Looper.getMainLooper())
		{
			return drawable != null ? drawable : getHttpBitmap(imageUrl);
		}
		pool.execute(new Runnable()
		{
			public void run()
			{
				final Drawable result = getHttpBitmap(imageUrl);
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						imageCallback.imageLoaded(result, imageUrl);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 同步获取图片（阻塞），失败返回null
	 */
	public Drawable getHttpBitmap(String url)
	{
		BitmapDrawable drawable = getCache(url);
		if (drawable != null)
		{
			return drawable;
		}
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			if (bitmap == null)
			{
				return null;
			}
			drawable = new BitmapDrawable(bitmap);
			BitmapCache.getInstance().put(url, drawable);
			LocalFileCache.saveLocalFile(url.substring(url.lastIndexOf('/') + 1), bitmap);
			return drawable;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 头像用，与getHttpBitmap相同
	 */
	public Drawable getHttpBitmaper(String url)
	{
		return getHttpBitmap(url);
	}

	/**
	 * 先查内存缓存，再查本地文件
	 */
	private BitmapDrawable getCache(String url)
	{
		BitmapDrawable drawable = BitmapCache.getInstance().get(url);
		if (drawable == null)
		{
			Bitmap bitmap = LocalFileCache.getImage(url.substring(url.lastIndexOf('/') + 1));
			if (bitmap != null)
			{
				drawable = new BitmapDrawable(bitmap);
				BitmapCache.getInstance().put(url, drawable);
			}
		}
		return drawable;
	}

	public interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
