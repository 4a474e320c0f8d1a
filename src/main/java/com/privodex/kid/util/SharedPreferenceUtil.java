/*
 * Wraps one private preferences file named "ChildHood", opened on the first getData call and
 * cached in sp.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	
	private static SharedPreferences sp;
	
	public static void setBoolean(Context ctx,String name,Boolean vaule){
		getData(ctx).edit().putBoolean(name, vaule).commit();
	}
	
	public static SharedPreferences getData(Context ctx){
		// Later calls reuse sp and ignore ctx.
		if(sp==null){
			sp=ctx.getSharedPreferences("ChildHood", Context.MODE_PRIVATE);
		}
		return sp;
	}

}
