/*
 * Checks the billing path for the "google" client made by the factory with null arguments: billing
 * is reported unsupported and every purchase request ends in onPurchaseFailed. That holds both
 * while the manager is started and after onActivityDestroy. An activity result is not consumed.
 */
package com.draviria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	@After
	public void tearDown()
	{
		// The manager is held in a static field, so it is cleared to keep it from reaching other
		// tests.
		BaseInAppPurchaseClient.appBillingManager = null;
	}

	@Test
	public void noPurchaseIsEverMade()
	{
		final List<String> failed = new ArrayList<String>();
		// Only onPurchaseFailed is overridden, to record each product id in call order.
		BaseAppBillingManager manager = new BaseAppBillingManager()
		{
			@Override
			public void onPurchaseFailed(String productId)
			{
				failed.add(productId);
			}
		};
		BaseInAppPurchaseClient client = InAppPurchaseClientFactory.getInstance().createIAPClient("google", null, null, "key");
		BaseInAppPurchaseClient.appBillingManager = manager;
		manager.setInAppPurchaseClient(client);
		manager.onActivityStart();
		manager.requestPurchase("gems_100", "payload");
		assertFalse(client.isBillingSupported());
		// handleActivityResult returns false, so the result is left to other handlers.
		assertFalse(manager.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));

		manager.onActivityDestroy();
		manager.requestPurchase("coins_5", "payload");
		// The list shows a failure per request, the one before destroy and the one after it.
		assertEquals(Arrays.asList("gems_100", "coins_5"), failed);
	}
}
