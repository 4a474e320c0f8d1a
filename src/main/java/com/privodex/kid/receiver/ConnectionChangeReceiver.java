/*
 * Handles a connectivity broadcast by fetching the ConnectivityManager system service and reading
 * its network info.
 */
package com.privodex.kid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// The network state is queried but not acted upon
    	connectivityManager.getActiveNetworkInfo();
    	// TYPE_MOBILE asks only about the cellular connection, whatever network is currently
    	// active.
    	connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }
}
