/*
 * On a connectivity-change broadcast, waits one second, then sends a new broadcast carrying the
 * original intent as the network_connection extra and sets the application's shouldexecuteService
 * flag.
 */
package com.fenvanix.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Logger.i("bg_service", "NetworkChangeReceiver onReceive(");
		NetworkUtil.getConnectivityStatusString(context);
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			// The Handler binds to the looper of the thread running onReceive, so the delayed
			// Runnable runs later on that same thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent1 = new Intent("com.medex.net.con");
					intent1.putExtra("network_connection", intent);
					context.sendBroadcast(intent1);

					MEApplication.getInstance().shouldexecuteService = true;
				}
			}, 1000);
		}
	}

}
