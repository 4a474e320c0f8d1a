// Stand-in for Umeng's update SDK (not served by Maven Central).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
