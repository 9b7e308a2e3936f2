/*
 * Opens the base sale popup, checks that it shows "-25%", and confirms it into the market. It then
 * goes to decorations and inner flowers and buys the sale fountain, placing one and cancelling the
 * repeat. The device's gold must drop by 3, and the server's gold is polled until it matches. The
 * fountain's discounted gold cost must be that same 3.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The premium asset sale: its popup lists the fountain at 25% off and opens the market, where the
 * fountain is bought for its discounted gold.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumAssetSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void fountainIsBoughtForItsDiscountedGold() throws Exception
	{
		host.startAtLevel2();
		host.tap(SalesHost.icon(host, WidgetId.BASE_SALE_HUD_ICON), WidgetId.BASE_SALE_HUD_ICON);
		assertTrue(host.screen(), host.screen().contains("-25%"));
		host.tap(host.popup(WidgetId.BASE_SALE_POPUP), WidgetId.YES_BUTTON);
		assertSame(KiwiGame.uiStage.market, PopupGroup.getInstance().getCurrentPopUp());

		// Gold is read only after the market has opened, so the fountain purchase is the only
		// charge measured.
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		assertTrue(host.tapActor("market_category_button_decorations"));
		host.frames(30);
		assertTrue(host.tapActor("market_sub_category_button_inner_flowers"));
		host.frames(60);
		host.tapBuy("shop_item_sale_fountain");
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		// Placing goes on with another one of the same until it is cancelled.
		assertTrue(host.tapActor("edit_cancel_button"));
		host.frames(30);
		assertEquals(gold - 3, User.getResourceCount(DbResource.Resource.GOLD));
		// The server is polled for at most 300 frames; if it never catches up, the assertion that
		// follows fails.
		for (int i = 0; i < 300 && host.serverCount("gold") != gold - 3; i++)
		{
			host.frames(1);
		}
		assertEquals(gold - 3, host.serverCount("gold"));
		// This ties the charge of 3 to the asset's cost after discount rather than to a bare
		// literal.
		assertEquals(3, AssetHelper.getAsset("sale_fountain").getCost(DbResource.Resource.GOLD).getCostAfterAnyDiscount());
	}
}
