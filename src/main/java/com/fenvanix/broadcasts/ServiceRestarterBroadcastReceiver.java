/*
 * Receives a broadcast and only writes two info entries to the bg_service log tag; it reads
 * nothing from the intent and starts nothing.
 */
package com.fenvanix.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvanix.log.Logger;

public class ServiceRestarterBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("bg_service", "ServiceRestarterBroadcastReceiver onReceive(");
		Logger.i("bg_service", "ServiceRestarterBroadcastReceiver onReceive return");
	}
}
