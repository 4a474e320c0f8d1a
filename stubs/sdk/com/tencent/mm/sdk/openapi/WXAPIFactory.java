// Stand-in for the WeChat SDK (not served by Maven Central): there is no WeChat client here, so
// registration always answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}
