package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The progressive sale: Buy opens the gold shop with the plans that its popup definition names;
 * a plan goes to billing, which answers unpaid, so no gold is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressiveSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void buyOpensTheGoldPlansAndBillingGivesNothingUnpaid() throws Exception
	{
		host.startAtLevel2();
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		host.tap(SalesHost.icon(host, WidgetId.PROGRESSIVE_SALE_HUD_ICON), WidgetId.PROGRESSIVE_SALE_HUD_ICON);
		host.tap(host.popup(WidgetId.PROGRESSIVE_SALE_POPUP), WidgetId.YES_BUTTON);
		ShopPlanItem plan = SalesHost.find(KiwiGame.uiStage.market, ShopPlanItem.class);
		assertNotNull(host.screen(), plan);
		host.tap(plan, WidgetId.SHOP_BUY_BUTTON);
		host.closePopups();
		host.frames(200);
		assertEquals(gold, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(gold, host.serverCount("gold"));
	}
}
