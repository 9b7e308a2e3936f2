package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.google.gson.JsonObject;

/**
 * BOGO runs on its category: the market's featured tab announces it and its button opens that
 * category, where an item bought brings a second one free into the inventory. The asset axe sale,
 * whose window has ended, stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class BogoSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void bogoOpensItsCategoryAndGivesASecondItemAndAnEndedSaleStaysOff() throws Exception
	{
		host.startAtLevel2();
		SalesHost.icon(host, WidgetId.BASE_SALE_HUD_ICON);
		assertFalse(SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn());
		assertNull(host.ui(WidgetId.ASSET_AXE_SALE_HUD_ICON));

		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		host.tap(KiwiGame.uiStage.market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("featureds"));
		assertNotNull(host.screen(), host.popup(WidgetId.BOGO_POPUP));
		host.tap(host.popup(WidgetId.BOGO_POPUP), WidgetId.YES_BUTTON);
		assertEquals("decorations", KiwiGame.uiStage.market.selectedCategory.id);

		// The featured tab's click, replayed once the category has loaded, queued the popup again.
		for (int i = 0; i < 3 && host.popup(WidgetId.BOGO_POPUP) != null && PopupGroup.getInstance().getCurrentPopUp() == host.popup(WidgetId.BOGO_POPUP); i++)
		{
			host.tap(host.popup(WidgetId.BOGO_POPUP), WidgetId.YES_BUTTON);
		}
		Asset flowerBed = AssetHelper.getAsset("flower_bed");
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor("market_sub_category_button_inner_flowers"));
		host.frames(60);
		host.tapBuy("shop_item_flower_bed");
		// The popup that the replayed click queued shows over the placing once the market closes: the player closes it.
		for (int i = 0; i < 3 && host.popup(WidgetId.BOGO_POPUP) != null && host.closeTopPopUp(); i++)
		{
			host.frames(30);
		}
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		assertTrue(host.tapActor("edit_cancel_button"));
		host.frames(30);
		assertEquals(silver - 30, User.getResourceCount(DbResource.Resource.SILVER));
		UserAsset second = UserAsset.getInventoryUserAssetList(flowerBed).get(0);
		for (int i = 0; i < 300 && host.getServer().asset(User.getUserId(), second.id) == null; i++)
		{
			host.frames(1);
		}
		JsonObject stored = host.getServer().asset(User.getUserId(), second.id);
		assertTrue(stored.get("isIn").getAsBoolean());
		assertEquals(flowerBed.getFirstState().id, stored.get("asId").getAsInt());
		assertEquals(silver - 30, host.serverCount("silver"));
	}
}
