// Stand-in for the WeChat SDK (not served by Maven Central).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
