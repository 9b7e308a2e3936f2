// Stand-in for the Tapjoy SDK (not served by any registry): connecting only makes the shared
// instance; nothing is sent anywhere.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    private TapjoyConnect() {
    }

    /** Null until requestTapjoyConnect has been called. */
    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        if (instance == null) {
            instance = new TapjoyConnect();
        }
    }

    public void appPause() {
    }

    public void appResume() {
    }
}
