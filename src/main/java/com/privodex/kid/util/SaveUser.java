/*
 * Stores the logged-in user's id, name, email, login mode and last daily-run date in one private
 * preferences file named by USERID. Every save method reassigns the shared static preferences.
 * getData and clear then use that instance, and clear does nothing before any save or getData
 * call.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *保存用户相关信息的辅助类
 * 
 *
 */
public class SaveUser {
	/**
	 * Cached instance shared by all methods; getData sets it lazily.
	 */
	private static SharedPreferences preferences;
	private static String USERID="USERID";
	public SaveUser(Context context){
		
	}
	
	/**
	 * 保存用户email
	 * @param context
	 * @param userEmail
	 */
	public static void saveUserEmail(Context context, String userEmail){
		preferences = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("email", userEmail);
		editor.commit();
	}
	/**
	 * 保存上次成功时间
	 * @param context
	 * @param date
	 */
	public static void saveDate(Context context,String date){
		preferences = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		// Read back by DateUtil under "date", in the locale short date format.
		editor.putString("date", date);
		editor.commit();
	}
	/**
	 * 保存获取本地登陆账号的模式
	 * @param context
	 * @param login_mode
	 */
	public static void saveLoginMode(Context context,int login_mode){
		preferences = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putInt("LOGIN_MODE", login_mode);
		editor.commit();
	}
	
	/**
	 * 保持用户登录账号信息
	 * @param context
	 * @param userId 用户服务器返回的id
	 * @param name   用户输入的用户名
	 */
	public static void SaveUserId(Context context,String userId,String name){
		preferences = context.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		// DateUtil reads "userid"; an empty or absent value counts as logged out.
		editor.putString("userid",userId);
		editor.putString("name", name);
		editor.commit();
	}

	public static void clear(Context context){
		if(preferences!=null){
			// Removes every key in the file, including userid and date.
			preferences.edit().clear().commit();
		}
	}
	
	/**
	 * The first call caches the instance from ctx; later calls ignore ctx.
	 */
	public static SharedPreferences getData(Context ctx){
		if(preferences==null)
			preferences=ctx.getSharedPreferences(USERID, Context.MODE_PRIVATE);
		return preferences;
	}
}
