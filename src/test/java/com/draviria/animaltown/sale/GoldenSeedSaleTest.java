package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The golden seed sale: its popup and icon show, its seed is featured while the sale runs, and it
 * is bought in the market for the gold that its row asks.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldenSeedSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void goldenSeedIsOfferedAndBoughtForGold() throws Exception
	{
		host.startAtLevel2();
		host.tap(SalesHost.icon(host, WidgetId.GOLDEN_SEED_SALE_HUD_ICON), WidgetId.GOLDEN_SEED_SALE_HUD_ICON);
		assertNotNull(host.popup(WidgetId.GOLDEN_SEED_SALE_POPUP));
		host.closePopups();

		assertTrue(AssetHelper.getAsset("sw_golden_seed_tulip").isActiveFeaturedAsset());
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int seeds = AssetHelper.getAsset("sw_golden_seed_tulip").getAssetCount();
		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		assertTrue(host.tapActor("market_category_button_crops"));
		host.frames(60);
		// The item lies at the far end of the row: the player scrolls it into view.
		host.drag(700, 450, 200, 450);
		host.frames(30);
		host.tapBuy("shop_item_sw_golden_seed_tulip");
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		// Placing goes on with another one of the same until it is cancelled, here by the back key, as the HUD icons lie over its cancel button.
		host.back();
		host.frames(30);

		assertEquals(seeds + 1, AssetHelper.getAsset("sw_golden_seed_tulip").getAssetCount());
		assertEquals(gold - 2, User.getResourceCount(DbResource.Resource.GOLD));
		for (int i = 0; i < 300 && host.serverCount("gold") != gold - 2; i++)
		{
			host.frames(1);
		}
		assertEquals(gold - 2, host.serverCount("gold"));
	}
}
