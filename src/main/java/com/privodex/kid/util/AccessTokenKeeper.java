/*
 * clear wipes every key in the private AccessToken preferences file with a synchronous commit, so
 * the removal is finished when the call returns.
 */
package com.privodex.kid.util;

import android.content.Context;

/**
 * 保存第三方登录授权令牌(OAuth access token)的辅助类。
 * Stands in for the token keeper of the SNS login; the code only ever clears it on logout.
 */
public class AccessTokenKeeper {
	private static String PREFERENCES_NAME="AccessToken";

	/**
	 * 清空保存的令牌
	 * @param context
	 */
	public static void clear(Context context){
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
