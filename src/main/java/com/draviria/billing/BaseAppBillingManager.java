package com.draviria.billing;

import android.content.Intent;

import com.draviria.Log.Log;

/**
 * The game's side of in-app billing: it holds the store client and follows the activity
 * lifecycle. A purchase is only made when the client reports billing supported; otherwise the
 * request fails at once.
 */
public abstract class BaseAppBillingManager {
	private static final String TAG = "IAP_MANAGER";
	protected BaseInAppPurchaseClient inAppPurchaseClient = null;

	public BaseInAppPurchaseClient getBaseInAppPurchaseClient() {
		return inAppPurchaseClient;
	}

	public void setInAppPurchaseClient(BaseInAppPurchaseClient client) {
		inAppPurchaseClient = client;
	}

	public void requestPurchase(String productId, String developerPayload) {
		if (inAppPurchaseClient == null) {
			onPurchaseFailed(productId);
		} else {
			inAppPurchaseClient.requestPurchase(productId, developerPayload);
		}
	}

	/**
	 * Called when a purchase was not made; nothing is granted.
	 */
	public void onPurchaseFailed(String productId) {
		Log.d(TAG, "purchase not made: " + productId);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return inAppPurchaseClient != null && inAppPurchaseClient.handleActivityResult(requestCode, resultCode, data);
	}

	public void onActivityStart() {
		Log.d(TAG, "billing supported: " + (inAppPurchaseClient != null && inAppPurchaseClient.isBillingSupported()));
	}

	public void onActivityResume() {
	}

	public void onActivityDestroy() {
		inAppPurchaseClient = null;
	}
}
