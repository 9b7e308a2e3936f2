package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * The notifier used for requests sent without one: it only logs the outcome.
 */
public class GenericGameServerNotifier implements GameServerNotifier {
	private static final String TAG = "KIWI_BACKEND";
	public static final GenericGameServerNotifier notifier = new GenericGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.d(TAG, "response without a notifier: " + response);
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.e(TAG, "request without a notifier failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
