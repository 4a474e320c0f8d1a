/*
 * lastClickTime is one static value shared by every caller, so a click on any button within 800 ms
 * of another counts as a repeat. The time is recorded on every call, even one that returns true.
 */
package com.privodex.kid.util;

/**
 * 通用工具类
 */
public class CommonUtils {

	private static long lastClickTime;

	/**
	 * 防止连续点击：距上一次调用不到800毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		return timeD > 0 && timeD < 800;
	}
}
