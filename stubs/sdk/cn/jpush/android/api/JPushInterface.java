// Stand-in for JPush's Android client (not served by Maven Central): no push service here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
