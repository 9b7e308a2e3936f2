package com.draviria.social;

import com.draviria.Log.Log;

/**
 * Base of the social networks. The static calls mark the start and end of the one social request
 * the UI waits for.
 */
public abstract class BaseSocialNetwork implements ISocialNetwork {
	public static final String LOGGING_TAG = "SOCIAL_NETWORK";
	private static long requestStartTime = 0;

	public static void onRequestStart() {
		requestStartTime = System.currentTimeMillis();
		Log.d(LOGGING_TAG, "social request started");
	}

	public static void onRequestFinish() {
		Log.d(LOGGING_TAG, "social request finished after " + (System.currentTimeMillis() - requestStartTime) + " ms");
	}

	public static void onRequestCancel() {
		Log.d(LOGGING_TAG, "social request cancelled after " + (System.currentTimeMillis() - requestStartTime) + " ms");
	}

	@Override
	public void onDispose() {
	}
}
