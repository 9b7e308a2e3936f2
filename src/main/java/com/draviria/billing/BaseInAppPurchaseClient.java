package com.draviria.billing;

import android.content.Intent;

import com.draviria.Log.Log;

/**
 * The connection to an app store's in-app billing. The store here answers unpaid: billing is
 * reported unavailable, no product is owned and every purchase request fails.
 */
public class BaseInAppPurchaseClient {
	private static final String TAG = "IAP_CLIENT";
	public static BaseAppBillingManager appBillingManager = null;
	public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
	private static String marketPublicKey = null;
	private static boolean logTransactionsLocally = false;

	private final String appStoreName;

	public BaseInAppPurchaseClient(String appStoreName) {
		this.appStoreName = appStoreName;
	}

	public static void setMarketPublicKey(String key) {
		marketPublicKey = key;
	}

	public static void setIfLogTransactionsLocally(boolean logLocally) {
		logTransactionsLocally = logLocally;
	}

	public boolean isBillingSupported() {
		return false;
	}

	public void requestPurchase(String productId, String developerPayload) {
		Log.d(TAG, appStoreName + " billing unavailable, purchase of " + productId + " not made (key set: "
				+ (marketPublicKey != null) + ", local log: " + logTransactionsLocally + ")");
		if (appBillingManager != null) {
			appBillingManager.onPurchaseFailed(productId);
		}
	}

	/**
	 * No purchase flow is ever started, so no result belongs to this client.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
