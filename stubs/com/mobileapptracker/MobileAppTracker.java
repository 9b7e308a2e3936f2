// Stand-in for the MobileAppTracker (HasOffers) SDK (not served by any registry): init makes the
// shared tracker; settings and measurements are accepted and nothing is sent.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
    private static MobileAppTracker instance;

    private MobileAppTracker() {
    }

    public static void init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new MobileAppTracker();
        }
    }

    /** Null until init has been called. */
    public static MobileAppTracker getInstance() {
        return instance;
    }

    public void setReferralSources(Activity activity) {
    }

    public void setUserEmail(String userEmail) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setAllowDuplicates(boolean allow) {
    }

    public void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
    }

    public void setAndroidId(String androidId) {
    }

    public void setUserId(String userId) {
    }

    public void setExistingUser(boolean existing) {
    }

    public void setEventLevel(int level) {
    }

    public void measureSession() {
    }

    public void measureAction(String eventName) {
    }
}
