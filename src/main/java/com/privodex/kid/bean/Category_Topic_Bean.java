/*
 * Static fields share an index URL, two bitmaps, text and a share mode across the process, with no
 * instance needed.
 */
package com.privodex.kid.bean;

import android.graphics.Bitmap;

public class Category_Topic_Bean {
	public static String index_url=null;

	public static Bitmap bitmap = null;
	
	public static Bitmap work = null;
	
	public static String content = null;
	public static int SHARE_MODE = 0;
}
