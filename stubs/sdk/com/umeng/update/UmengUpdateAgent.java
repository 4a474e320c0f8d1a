// Stand-in for Umeng's update service (not served by Maven Central): there is no update server, so
// every check answers the listener with status 1, "no update".
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Shows nothing, whereas Umeng's agent opens its update dialog here.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void setDownloadListener(UmengDownloadListener downloadListener) {
	}
}
