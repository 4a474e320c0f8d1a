/*
 * Routes three broadcast actions to navigation methods on the hosting FragmentActivity, passing
 * along values taken from the intent extras.
 */
package com.privodex.kid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privodex.kid.mainactivity.FragmentActivity;

public class ChildHoodBroadcastReceiver extends BroadcastReceiver {

	public static String SKIO_TO_INFO = "skip_to_info";
	public static String SKIO_TO_INDEX = "skip_to_index";
	public static String SKIO_TO_INX = "skip_to_inx";

	@Override
	public void onReceive(Context contxt, Intent intent) {
		// The receiver must be registered with a FragmentActivity context, because any other
		// context fails this cast.
		FragmentActivity ctx = (FragmentActivity) contxt;

		String action = intent.getAction();
		if (action.equals(SKIO_TO_INFO)) {
			String aid = intent.getExtras().getString("aid");
			ctx.skip(aid);
		}
		if (action.equals(SKIO_TO_INDEX)) {
			ctx.skipindex();
		}
		if (action.equals(SKIO_TO_INX)) {
			String prarm = intent.getExtras().getString("prarm");
			// The extra must contain at least two comma-separated parts; for example, "5,7" calls
			// skipinx("5", "7").
			String[] prarms = prarm.split(",");
			ctx.skipinx(prarms[0], prarms[1]);
		}
	}

}
