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
 * ends the activity.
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
		EditModeTest.boot(host);
		PlaceableActor hut = EditModeTest.placed("hut");
		assertTrue(host.tapActor(hut.getName())); // harvest; the hut rests for a minute
		host.frames(200);
		assertTrue(host.tapActor(hut.getName())); // its timer
		host.frames(20);
		int gold = User.getResourceCount(Resource.GOLD);
		assertTrue(host.tapActor("activity_status_progress_bar"));
		host.frames(20);
		assertNotNull(KiwiGame.uiStage.getRoot().findActor("speed_up_popup"));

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
	}
}
