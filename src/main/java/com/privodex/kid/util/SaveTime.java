package com.privodex.kid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *保存登陆时间的工具类
 * 
 *
 */
public class SaveTime {
	/**
	 * Shared by every method here and pointed at whichever file, "DATA" or "COUNT", the call uses.
	 */
	private static SharedPreferences preferences;
	private static String DATA="DATA";
	private static String COUNT="COUNT";
	public SaveTime(Context Context){
		
	}
	/**
	 * 储存登陆时间
	 * @param context
	 * @param data
	 */
	public static void saveData(Context context, String data){
		preferences = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("data", data);
		editor.commit();
	}
	/**
	 * Returns true and stores data2 when no date is stored yet or the stored value differs. Returns
	 * false when it matches.
	 */
	public static Boolean getData(Context context, String data2){
		boolean isSave=false;
		if(context.getSharedPreferences(DATA, Context.MODE_PRIVATE).getString("data", null)==null){
			saveData(context, data2);
			isSave=true;
		}else{
			preferences = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
			String data=preferences.getString("data", null);
			if(data.equals(data2)){
				isSave=false;
			}else{
				saveData(context, data2);
				isSave=true;
			}
		}
		return isSave;
	}
	/**
	 * 保存登陆次数
	 * @param context
	 * @param count
	 */
	public static void saveCount(Context context, int count){
		preferences = context.getSharedPreferences(COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("count", count);
		editor.commit();
	}
	
	/**
	 * Lowers the stored count by one when it is positive and returns the lowered count. At 0 or
	 * below the count is left unchanged and 0 is returned.
	 */
	public static int decreaseCount(Context context){
		preferences = context.getSharedPreferences(COUNT, Context.MODE_PRIVATE);
		int count=0;
		if(preferences.getInt("count", 0)>0){
			saveCount(context, preferences.getInt("count", 0)-1);
			count=preferences.getInt("count", 0);
		}
		return count;
	}
	
	public static int getCount(Context context){
		preferences = context.getSharedPreferences(COUNT, Context.MODE_PRIVATE);
		return preferences.getInt("count", 0);
	}
}
