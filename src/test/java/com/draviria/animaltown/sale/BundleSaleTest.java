/*
 * Starts a level-2 game, waits for the bundle sale's HUD icon, checks that its popup text carries
 * "+20 gold", then confirms the purchase. Gold and silver are read before the icon is tapped, so
 * any grant from the purchase would show as a difference after the frames that follow.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The bundle sale: its icon shows the bundle plan's items; Buy goes to billing, which answers
 * unpaid, so nothing is given.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void bundleShowsItsItemsAndBillingGivesNothingUnpaid() throws Exception
	{
		host.startAtLevel2();
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		host.tap(SalesHost.icon(host, WidgetId.BUNDLE_SALE_HUD_ICON), WidgetId.BUNDLE_SALE_HUD_ICON);
		assertTrue(host.screen(), host.screen().contains("+20 gold"));
		host.tap(host.popup(WidgetId.BUNDLE_SALE_POPUP), WidgetId.YES_BUTTON);
		host.closePopups();
		// 200 frames give a grant time to reach both the device counts and the server before they
		// are compared.
		host.frames(200);
		assertEquals(gold, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
		// Only silver is compared on the server side.
		assertEquals(silver, host.serverCount("silver"));
	}
}
