// Stand-in for the Fiksu SDK's install referrer receiver (not served by any registry): the
// referrer is not reported anywhere.
package com.fiksu.asotracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallTracking extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
