package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * A tap on a resting hut's timer opens the speed-up popup, whose finish button charges its gold and
 * ends the activity; with too little gold it asks for more (jam popup) and the activity goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theTimerOpensTheSpeedUpThatChargesGoldAndFinishes() throws Exception
	{
		host.startInTown();
		PlaceableActor hut = EditModeTest.placed("hut");
		int gold = User.getResourceCount(Resource.GOLD);
		openSpeedUp(hut);
		assertTrue(host.tapActor("speed_popup_finish_button"));
		host.frames(20);
		assertEquals(gold - 1, User.getResourceCount(Resource.GOLD)); // under a minute costs the minimum
		assertFalse(hut.isTransitioning);
		assertEquals("last", hut.userAsset.getState().name);
		for (int i = 0; i < 300 && host.getServer().resourceCount("1", "gold") != gold - 1; i++)
		{
			host.frames(1);
		}
		assertEquals(gold - 1, host.getServer().resourceCount("1", "gold"));

		// With less gold than the cost the jam popup asks for more, and the hut rests on.
		while (User.getResourceCount(Resource.GOLD) >= 1)
		{
			openSpeedUp(hut);
			assertTrue(host.tapActor("speed_popup_finish_button"));
			host.frames(20);
		}
		openSpeedUp(hut);
		assertTrue(host.tapActor("speed_popup_finish_button"));
		host.frames(20);
		assertNotNull(KiwiGame.uiStage.getRoot().findActor("jam_popup"));
		assertEquals(0, User.getResourceCount(Resource.GOLD));
		assertTrue(hut.isTransitioning);
	}

	/** A harvest, after which the hut rests for a minute (the offers of a new level closed), then a tap on its timer. */
	private void openSpeedUp(PlaceableActor hut)
	{
		assertTrue(host.tapActor(hut.getName()));
		host.frames(200);
		for (int i = 0; i < 20 && host.closeTopPopUp(); i++)
		{
			// the offers that level 2 starts
		}
		assertTrue(host.tapActor(hut.getName()));
		host.frames(20);
		assertTrue(host.tapActor("activity_status_progress_bar"));
		host.frames(20);
		assertNotNull(KiwiGame.uiStage.getRoot().findActor("speed_up_popup"));
	}
}
