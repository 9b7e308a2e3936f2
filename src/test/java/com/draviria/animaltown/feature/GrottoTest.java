package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.actors.TowerTypeActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * The grotto of the pearl challenge: once the server starts the challenge for the player, its
 * grotto stands in the town; a tap opens the grotto game, and finding the level's pearls pays the
 * streak reward row (120 silver) on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GrottoTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theGrottoOpensAndItsFoundPearlsPayTheStreakReward() throws Exception
	{
		host.startInTown();
		// At level 3 the server starts the grotto: the player finds it on the next start.
		host.restartAtLevel(3);
		assertTrue(host.screen(), GameHost.townActor("sw_tower_grotto") instanceof TowerTypeActor);
		assertTrue(host.tapActor("sw_tower_grotto"));
		host.frames(60);
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.GROTTO_PEARL));

		// The pearls lie where the level put them: the player opens oysters until the level is done.
		int silver = User.getResourceCount(Resource.SILVER);
		for (int cell = 0; cell < 9 && PopupGroup.getInstance().findPopUp(WidgetId.GROTTO_LEVEL_COMPLETE) == null; cell++)
		{
			assertTrue(host.screen(), host.tapActor("punch:" + cell / 3 + "X" + cell % 3));
			host.frames(60);
		}
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.GROTTO_LEVEL_COMPLETE));
		for (int i = 0; i < 300 && host.getServer().resourceCount("1", "silver") != silver + 120; i++)
		{
			host.frames(1);
		}
		assertEquals(silver + 120, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 120, host.getServer().resourceCount("1", "silver"));
	}
}
