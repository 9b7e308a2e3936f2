package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.ShopItem;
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
		host.click(host.ui(WidgetId.GOLDEN_SEED_SALE_HUD_ICON), WidgetId.GOLDEN_SEED_SALE_HUD_ICON);
		assertNotNull(host.popup(WidgetId.GOLDEN_SEED_SALE_POPUP));
		host.closePopups();

		assertTrue(AssetHelper.getAsset("sw_golden_seed_tulip").isActiveFeaturedAsset());
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int seeds = AssetHelper.getAsset("sw_golden_seed_tulip").getAssetCount();
		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		assertTrue(host.tapActor("market_category_button_crops"));
		host.frames(60);
		ShopItem seed = findItem(KiwiGame.uiStage.market, "sw_golden_seed_tulip");
		assertNotNull(host.screen(), seed);
		host.click(seed, WidgetId.SHOP_BUY_BUTTON);
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		// Placing goes on with another one of the same until it is cancelled.
		assertTrue(host.tapActor("edit_cancel_button"));
		host.frames(30);

		assertEquals(seeds + 1, AssetHelper.getAsset("sw_golden_seed_tulip").getAssetCount());
		assertEquals(gold - 2, User.getResourceCount(DbResource.Resource.GOLD));
		for (int i = 0; i < 300 && host.serverCount("gold") != gold - 2; i++)
		{
			host.frames(1);
		}
		assertEquals(gold - 2, host.serverCount("gold"));
	}

	static ShopItem findItem(Actor actor, String assetId)
	{
		if (actor instanceof ShopItem && ((ShopItem) actor).backedAsset != null && assetId.equals(((ShopItem) actor).backedAsset.id))
		{
			return (ShopItem) actor;
		}
		if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				ShopItem found = findItem(child, assetId);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
