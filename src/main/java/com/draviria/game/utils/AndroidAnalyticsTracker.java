package com.draviria.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.util.BuildEnvHelper;

/**
 * Stand-in for the analytics and ad network trackers, which this build does not have: what would
 * be tracked is only written to the log.
 */
public class AndroidAnalyticsTracker implements IAnalyticsTracker {
	private static final String TAG = "ANALYTICS";

	public AndroidAnalyticsTracker(Activity activity, Context context, BuildEnvHelper buildEnvHelper, Handler handler) {
	}

	public void initializeAdNetworks() {
		Log.d(TAG, "ad networks not available");
	}

	public void trackPageView(String pageCode) {
		Log.d(TAG, "page view: " + pageCode);
	}

	public void trackLevelUpgrade(int level) {
		Log.d(TAG, "level upgrade: " + level);
	}

	public void onPauseEvents() {
	}

	public void onResumeEvents() {
	}

	public void onDestroyEvents() {
	}
}
