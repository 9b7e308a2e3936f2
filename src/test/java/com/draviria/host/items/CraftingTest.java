/*
 * Drives the carpenter through board, refused stool, board and stool, checking the device's
 * collectable counts against the server's after each harvest and again after a restart. Each craft
 * is a tap, a buy button, 300 frames so the cost reaches the server, pass to advance the clock,
 * and a harvesting tap; craft() wraps that sequence for the last two. The stool refused while only
 * one board is held must leave both counts unchanged.
 */
package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/**
 * The carpenter crafts a board from silver into the inventory; a stool needs two boards, is refused with one and
 * takes both on the device and the server, which agree after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class CraftingTest extends TownItemPlay
{
	@Test
	public void aCarpenterCraftsBoardsAndAStoolFromThemOnBothSides() throws Exception
	{
		boot();
		Actor carpenter = actor("carpenter");
		assertTrue(carpenter instanceof CraftActor);
		assertTrue(host.tapActor(carpenter.getName()));
		String popup = host.screen();
		assertTrue(popup, popup.contains("CraftPopup"));
		assertTrue(popup, host.tapActor("shop_buy_button_craft_board"));
		host.frames(300);
		// The new user holds 2500 silver, and one board costs 20, so 2480 must remain on both
		// sides.
		assertEquals(2500 - 20, User.getResourceCount(Resource.SILVER));
		assertEquals(2500 - 20, serverCount("silver"));

		// 61 seconds takes the board past its craft time, so the next tap harvests it into the
		// inventory.
		pass(61);
		assertTrue(host.tapActor(carpenter.getName()));
		host.frames(200);
		assertEquals(1, User.getCollectableCount("board_collectable"));
		assertEquals(1, host.getServer().collectableCount("1", "board_collectable"));

		assertTrue(host.tapActor(carpenter.getName()));
		assertTrue(host.screen(), host.tapActor("shop_buy_button_craft_stool"));
		host.frames(300);
		assertEquals(1, User.getCollectableCount("board_collectable"));
		assertEquals(0, User.getCollectableCount("stool_collectable"));

		// Closes any popups the refused stool left open, at most five, stopping at the first call
		// that finds none, so the next tap reaches the carpenter.
		for (int i = 0; i < 5 && host.closeTopPopUp(); i++)
		{
			host.frames(10);
		}
		// A second board makes two, which lets the stool craft, with its 121 seconds, take both.
		craft(carpenter, "board", 61);
		craft(carpenter, "stool", 121);
		assertEquals(0, User.getCollectableCount("board_collectable"));
		assertEquals(0, host.getServer().collectableCount("1", "board_collectable"));
		assertEquals(1, User.getCollectableCount("stool_collectable"));
		assertEquals(1, host.getServer().collectableCount("1", "stool_collectable"));
		// After the restart the counts come from what the game loads again, so they show the spent
		// boards and the new stool were kept.
		host.restart();
		host.inTown();
		assertEquals(0, User.getCollectableCount("board_collectable"));
		assertEquals(1, User.getCollectableCount("stool_collectable"));
	}

	/** Crafts the item at the carpenter, lets it finish and harvests it. */
	private void craft(Actor carpenter, String item, int seconds)
	{
		assertTrue(host.tapActor(carpenter.getName()));
		assertTrue(host.screen(), host.tapActor("shop_buy_button_craft_" + item));
		host.frames(300);
		pass(seconds);
		assertTrue(host.tapActor(carpenter.getName()));
		host.frames(200);
	}
}
