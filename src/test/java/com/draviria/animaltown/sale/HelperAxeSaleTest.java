/*
 * Opens the helper axe sale's popup from its HUD icon and confirms it.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The helper axe sale: its icon's popup opens the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperAxeSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void itsPopupOpensTheShop() throws Exception
	{
		host.startAtLevel2();
		host.tap(SalesHost.icon(host, WidgetId.HELPER_AXE_SALE_HUD_ICON), WidgetId.HELPER_AXE_SALE_HUD_ICON);
		host.tap(host.popup(WidgetId.HELPER_AXE_SALE_POPUP), WidgetId.YES_BUTTON);
		// The check is by identity, so the current popup must be the very market instance that the
		// UI stage holds.
		assertSame(KiwiGame.uiStage.market, PopupGroup.getInstance().getCurrentPopUp());
	}
}
