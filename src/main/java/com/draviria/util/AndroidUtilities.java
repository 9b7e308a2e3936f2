package com.draviria.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google Play services lookups. When the device has no Play services there is no advertising id
 * and limited tracking counts as on.
 */
public class AndroidUtilities {
	/**
	 * The build bundles no Google Play services client library.
	 */
	private static final String PLAY_SERVICES_VERSION = "0";

	public static String getGoogleAdId(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static boolean getIsLimitedTrackingEnabled(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
		} catch (Exception e) {
			return true;
		}
	}

	public static String getGooglePlayServicesVersion() {
		return PLAY_SERVICES_VERSION;
	}
}
