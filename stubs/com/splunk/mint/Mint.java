// Stand-in for the Splunk Mint crash reporting SDK (not served by any registry): no session is
// started and no report or breadcrumb leaves the device.
package com.splunk.mint;

import android.content.Context;

public class Mint {
    public static void disableNetworkMonitoring() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void setUserIdentifier(String userId) {
    }

    public static void leaveBreadcrumb(String breadcrumb) {
    }
}
