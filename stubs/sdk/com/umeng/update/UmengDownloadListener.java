// Stand-in for Umeng's update SDK (not served by Maven Central).
package com.umeng.update;

public interface UmengDownloadListener {

	void OnDownloadStart();

	void OnDownloadUpdate(int percent);

	void OnDownloadEnd(int result, String filePath);
}
