/*
 * Holds a shared array of four title strings, each null until assigned.
 */
package com.privodex.kid.util;

public class UserFUtil {

	public static String[] titles=new String[4];
	
}
