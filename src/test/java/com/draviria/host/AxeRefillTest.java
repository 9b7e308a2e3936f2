/*
 * Plays a bought axe stump through the game host: the test buys and places it from the market,
 * chops it out, takes the refill offer, and checks the axe and gold counts after each step.
 */
package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/**
 * A bought axe stump gives axes for its two chops; then a tap offers the axe_refill plan, whose
 * recharge takes its gold and lets the stump be chopped again.
 */
@RunWith(RobolectricTestRunner.class)
public class AxeRefillTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aStumpChoppedOutOffersItsRefillForGold() throws Exception
	{
		host.startInTown();
		assertTrue(host.tapActor("hud_market_button"));
		host.frames(30);
		assertTrue(host.tapActor("market_category_button_trees"));
		host.frames(30);
		host.tapBuy("shop_item_axe_stump");
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		assertTrue(host.tapActor("edit_cancel_button"));
		host.frames(30);
		// The first placed actor of the axe_stump asset, found on the game stage.
		PlaceableActor stump = EditModeTest.placed("axe_stump");

		int axes = User.getResourceCount(Resource.AXE);
		chop(stump);
		chop(stump);
		// Two chops gave four axes, two each.
		assertEquals(axes + 4, User.getResourceCount(Resource.AXE));
		assertTrue(host.tapActor(stump.getName()));
		host.frames(30);
		assertNotNull(KiwiGame.uiStage.getRoot().findActor("refill_popup"));

		int gold = User.getResourceCount(Resource.GOLD);
		assertTrue(host.tapActor("yes_button"));
		host.frames(30);
		// The refill costs 2 gold.
		assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
		chop(stump);
		assertEquals(axes + 6, User.getResourceCount(Resource.AXE));
	}

	/** A chop, then the stump's rest of 5 seconds. */
	private void chop(PlaceableActor stump)
	{
		assertTrue(host.tapActor(stump.getName()));
		host.frames(30);
		// Waits in steps of 10 frames, at most 2000 frames, until the stump has stopped
		// transitioning and its state is named last.
		for (int i = 0; i < 200 && (stump.isTransitioning || !"last".equals(stump.userAsset.getState().name)); i++)
		{
			host.frames(10);
		}
		// Fails the test when the stump did not reach its last state in time.
		assertEquals("last", stump.userAsset.getState().name);
	}
}
