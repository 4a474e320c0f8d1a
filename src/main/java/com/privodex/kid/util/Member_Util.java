/*
 * Holds app-wide static state for member screens: two int fields and the latest login and
 * social-account bind result beans, each null until set.
 */
package com.privodex.kid.util;

import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.bean.Member_Sns_Account_Bind_Action_Bean;

public class Member_Util {
	public static int ltf = 0;
	public static int dh = 0;

	public static Member_Sns_Account_Bind_Action_Bean member_sns_bean = null;
	public static Member_Login_Action_Bean member_login_bean = null;
}
