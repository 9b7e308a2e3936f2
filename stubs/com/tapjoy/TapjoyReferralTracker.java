// Stand-in for the Tapjoy SDK's install referrer receiver (not served by any registry): the
// referrer is not reported anywhere.
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TapjoyReferralTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
