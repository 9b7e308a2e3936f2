package com.draviria.animaltown.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the install referrer broadcast to InstallTrackingService, which records the referral and
 * reports the install.
 */
public class MyAnalyticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, InstallTrackingService.class);
		serviceIntent.setAction(intent.getAction());
		if (intent.getExtras() != null) {
			serviceIntent.putExtras(intent.getExtras());
		}
		context.startService(serviceIntent);
	}
}
