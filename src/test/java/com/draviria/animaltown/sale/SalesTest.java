package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The sales whose windows run for a new user at level 2: each shows, and taking it does what its
 * code says; real-money prices go to billing, which answers unpaid, so nothing is given. A sale
 * whose window has ended stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void eachRunningSaleShowsAndIsTaken() throws Exception
	{
		host.startAtLevel2();
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);

		// Progressive sale: Buy opens the gold shop with the sale's plans; a plan goes to billing.
		host.onGameThread(new Runnable()
		{
			public void run()
			{
				ProgressiveSalePopUp.checkandActivate();
			}
		});
		host.frames(30);
		BasePopUp progressive = host.popup(WidgetId.PROGRESSIVE_SALE_POPUP);
		assertNotNull(progressive);
		host.click(progressive, WidgetId.YES_BUTTON);
		ShopPlanItem plan = find(KiwiGame.uiStage.market, ShopPlanItem.class);
		assertNotNull(plan);
		host.click(plan, WidgetId.SHOP_BUY_BUTTON);
		host.closePopups();

		// Bundle sale: its icon shows the bundle plan's items; Buy goes to billing.
		host.click(host.ui(WidgetId.BUNDLE_SALE_HUD_ICON), WidgetId.BUNDLE_SALE_HUD_ICON);
		BasePopUp bundle = host.popup(WidgetId.BUNDLE_SALE_POPUP);
		assertTrue(host.screen(), host.screen().contains("+20 gold"));
		host.click(bundle, WidgetId.YES_BUTTON);
		host.closePopups();

		// Premium asset sale: the fountain is on sale at 25% off its 4 gold.
		host.click(host.ui(WidgetId.BASE_SALE_HUD_ICON), WidgetId.BASE_SALE_HUD_ICON);
		assertNotNull(host.popup(WidgetId.BASE_SALE_POPUP));
		assertTrue(host.screen(), host.screen().contains("-25%"));
		assertEquals(3, AssetHelper.getAsset("sale_fountain").getCost(DbResource.Resource.GOLD).getCostAfterAnyDiscount());
		host.closePopups();

		// Helper axe sale: its popup opens the shop.
		host.click(host.ui(WidgetId.HELPER_AXE_SALE_HUD_ICON), WidgetId.HELPER_AXE_SALE_HUD_ICON);
		host.click(host.popup(WidgetId.HELPER_AXE_SALE_POPUP), WidgetId.YES_BUTTON);
		assertTrue(PopupGroup.getInstance().getCurrentPopUp() == KiwiGame.uiStage.market);
		host.closePopups();

		// BOGO runs on its category; the axe sale's window has ended.
		assertTrue(SaleSystem.isBogoSaleOn());
		assertFalse(SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn());
		assertEquals(null, host.ui(WidgetId.ASSET_AXE_SALE_HUD_ICON));

		// Nothing was paid, so nothing was given.
		host.frames(200);
		assertEquals(gold, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(gold, host.serverCount("gold"));
	}

	private static <T extends Actor> T find(Actor actor, Class<T> type)
	{
		if (type.isInstance(actor))
		{
			return type.cast(actor);
		}
		if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				T found = find(child, type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
