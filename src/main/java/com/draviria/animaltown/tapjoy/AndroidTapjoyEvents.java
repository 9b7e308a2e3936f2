package com.draviria.animaltown.tapjoy;

import android.content.Context;

import com.draviria.Log.Log;
import com.tapjoy.TapjoyConnect;

/**
 * Sends the game's events to Tapjoy once it is connected and tells Tapjoy whether the player pays
 * in the app. The Tapjoy stand-in delivers no ad content, so no Tapjoy ad is ever ready.
 */
public class AndroidTapjoyEvents {

	private final Context context;
	private boolean inAppPayer = false;

	public AndroidTapjoyEvents(Context context) {
		this.context = context;
	}

	public void sendEvent(String eventTrackerId, String jsonResourceValue) {
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			return;
		}
		Log.d(TapjoyConfig.TAPJOY_TAG, "Event " + eventTrackerId + " " + (jsonResourceValue == null ? "" : jsonResourceValue)
				+ " from " + context.getPackageName() + (inAppPayer ? " (payer)" : ""));
	}

	public boolean showTapjoyAds() {
		return false;
	}

	public void setIAPFlag(boolean isInAppPlayer) {
		this.inAppPayer = isInAppPlayer;
	}
}
