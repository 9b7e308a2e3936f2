/*
 * Lazily creates one shared factory. createIAPClient stores the market key in a static field of
 * BaseInAppPurchaseClient, so the last key passed applies to every client, and returns a new
 * client named for the store.
 */
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Creates the billing client for the app store the build targets.
 */
public class InAppPurchaseClientFactory {
	private static InAppPurchaseClientFactory instance;

	public static synchronized InAppPurchaseClientFactory getInstance() {
		if (instance == null) {
			instance = new InAppPurchaseClientFactory();
		}
		return instance;
	}

	public BaseInAppPurchaseClient createIAPClient(String appStoreName, Activity activity, Handler handler, String marketPublicKey) {
		BaseInAppPurchaseClient.setMarketPublicKey(marketPublicKey);
		return new BaseInAppPurchaseClient(appStoreName);
	}
}
