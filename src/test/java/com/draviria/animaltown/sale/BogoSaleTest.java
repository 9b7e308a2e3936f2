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
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * BOGO runs on its category: the market's featured tab announces it and its button opens that
 * category. The asset axe sale, whose window has ended, stays off.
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
	public void bogoOpensItsCategoryAndAnEndedSaleStaysOff() throws Exception
	{
		host.startAtLevel2();
		SalesHost.icon(host, WidgetId.BASE_SALE_HUD_ICON);
		assertFalse(SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn());
		assertNull(host.ui(WidgetId.ASSET_AXE_SALE_HUD_ICON));

		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		host.click(KiwiGame.uiStage.market, WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("featureds"));
		assertNotNull(host.screen(), host.popup(WidgetId.BOGO_POPUP));
		host.click(host.popup(WidgetId.BOGO_POPUP), WidgetId.YES_BUTTON);
		assertEquals("decorations", KiwiGame.uiStage.market.selectedCategory.id);
	}
}
