package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The crystal ball and the three doors stand in a new user's town: at level 2, where their features
 * start, a tap on the crystal ball opens
 * the fortune, whose play pays the feature's reward row (1 gold), and a tap on the three doors opens
 * their game, whose play pays 150 silver, on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrystalBallTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theTownsCrystalBallAndThreeDoorsPayTheirRewards() throws Exception
	{
		host.startAtLevel2();
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int serverGold = host.serverCount("gold");
		assertTrue(host.tapActor("sw_crystal_ball"));
		assertNotNull(host.popup(WidgetId.MG_CRYSTAL_BALL_POPUP));
		assertTrue(host.tapActor("yes_button"));
		for (int i = 0; i < 600 && (User.getResourceCount(DbResource.Resource.GOLD) == gold || host.serverCount("gold") == serverGold); i++)
		{
			host.frames(1);
		}
		assertEquals(gold + 1, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(serverGold + 1, host.serverCount("gold"));

		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor("sw_three_door"));
		assertNotNull(host.popup(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP));
		assertTrue(host.tapActor("yes_button"));
		for (int i = 0; i < 600 && (User.getResourceCount(DbResource.Resource.SILVER) == silver || host.serverCount("silver") == silver); i++)
		{
			host.frames(1);
		}
		assertEquals(silver + 150, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + 150, host.serverCount("silver"));
	}
}
