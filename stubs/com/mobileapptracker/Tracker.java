// Stand-in for the MobileAppTracker SDK's install referrer receiver (not served by any
// registry): the referrer is not reported anywhere.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
