/*
 * clear removes every key from the private SaveDate preferences file and commits synchronously
 * before returning.
 */
package com.privodex.kid.util;

import android.content.Context;

/**
 *保存数据的辅助类
 *
 */
public class SaveDate {
	private static String SAVEDATE="SaveDate";

	/**
	 * 清空保存的数据
	 * @param context
	 */
	public static void clear(Context context){
		context.getSharedPreferences(SAVEDATE, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
