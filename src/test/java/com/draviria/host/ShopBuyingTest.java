package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

/**
 * Buying from the market: the buy button starts placement, confirm places the item, takes its
 * price and stores it on the server under a new id; a locked item and one the player cannot pay are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBuyingTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void twoBoughtItemsArePlacedPaidAndStoredALockedOneAndOneTooDearRefused() throws Exception
	{
		host.startInTown();
		int silver = User.getResourceCount(Resource.SILVER);
		int stored = host.getServer().liveAssetCount("1");
		int huts = AssetHelper.getAsset("hut").getAssetCount();
		long held = 0;
		for (JsonObject asset : host.getServer().getAssets("1"))
		{
			held = Math.max(held, asset.get("id").getAsLong());
		}

		buy("market_category_button_houses", "shop_item_hut");
		buy("market_category_button_crops", "shop_item_pumpkin");

		assertEquals(silver - 100 - 10, User.getResourceCount(Resource.SILVER));
		assertEquals(huts + 1, AssetHelper.getAsset("hut").getAssetCount());
		for (int i = 0; i < 300 && host.getServer().liveAssetCount("1") < stored + 2; i++)
		{
			host.frames(1);
		}
		assertEquals(stored + 2, host.getServer().liveAssetCount("1"));
		assertEquals(silver - 110, host.getServer().resourceCount("1", "silver"));
		// The new ids go on from the highest that the server holds (this device had saved none).
		int above = 0;
		for (JsonObject asset : host.getServer().getAssets("1"))
		{
			above += asset.get("id").getAsLong() > held ? 1 : 0;
		}
		assertEquals(2, above);

		// A locked item and one too dear are refused.
		silver = User.getResourceCount(Resource.SILVER);
		openCategory("market_category_button_crops");
		host.tapBuy("shop_item_wheat"); // level 2
		assertNull(KiwiGame.gameStage.getRoot().findActor("edit_confirm_button"));

		assertTrue(host.tapActor("return_button"));
		host.frames(30);
		assertTrue(host.tapActor("market_category_button_decorations"));
		host.frames(30);
		assertTrue(host.tapActor("market_sub_category_button_inner_flowers"));
		host.tapBuy("shop_item_rose_arch"); // 10 gold of 5
		assertNull(KiwiGame.gameStage.getRoot().findActor("edit_confirm_button"));
		assertTrue(host.tapActor("close_button"));
		host.frames(30);
		assertNotNull(KiwiGame.uiStage.getRoot().findActor("jam_popup"));
		assertEquals(silver, User.getResourceCount(Resource.SILVER));
	}

	private void buy(String category, String item)
	{
		openCategory(category);
		host.tapBuy(item);
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		// Placing goes on with another one of the same until it is cancelled.
		assertTrue(host.tapActor("edit_cancel_button"));
		host.frames(30);
	}

	private void openCategory(String category)
	{
		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		assertTrue(host.tapActor(category));
		host.frames(30);
	}
}
