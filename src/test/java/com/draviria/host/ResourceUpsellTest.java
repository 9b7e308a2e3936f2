package com.draviria.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;

/**
 * A player short of gold is sent from the jam popup to the gold plans, and choosing one offers the
 * plan's deal (resource_upsell_probability 1: always).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceUpsellTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void choosingAGoldPlanWhenShortOffersItsDeal() throws Exception
	{
		host.startInTown();
		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		assertTrue(host.tapActor("market_category_button_decorations"));
		host.frames(30);
		assertTrue(host.tapActor("market_sub_category_button_inner_flowers"));
		host.frames(30);
		host.tapBuy("shop_item_rose_arch"); // 10 gold of 5
		assertTrue(host.tapActor("close_button"));
		host.frames(30);
		assertTrue(host.tapActor("yes_button")); // the jam popup's way to the gold plans
		host.frames(30);
		assertTrue(host.tapActor("shop_buy_button"));
		host.frames(30);
		assertTrue(host.tapActor("close_button"));
		host.frames(30);
		assertNotNull(KiwiGame.uiStage.getRoot().findActor("resource_upsell_popup"));
	}
}
