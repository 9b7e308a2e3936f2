/*
 * Passes each received broadcast, first to a new MyAnalyticsReceiver and then to a new
 * mobileapptracker Tracker, with the same context and intent.
 */
package com.draviria.animaltown.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobileapptracker.Tracker;

public class CustomAnalyticsReceiver extends BroadcastReceiver {

	static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyAnalyticsReceiver myAnalyticsReceiver = new MyAnalyticsReceiver();
		myAnalyticsReceiver.onReceive(context, intent);
		
		Tracker tracker = new Tracker();
		tracker.onReceive(context, intent);
	} 
}
