package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

/**
 * The start and boot: AndroidGame.onCreate builds the game, KiwiGame.create() and render() run on the
 * host's frames with the loading screen showing, the user is created on the server and kept on the
 * device, and boot ends in the town with the HUD.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void startBootsANewUserIntoTheTown() throws Exception
	{
		host.start();
		assertNotNull(KiwiGame.uiStage);
		host.frames(3);
		String loading = host.screen();
		assertTrue(loading, loading.contains("== loading screen"));

		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		assertTrue(host.getServer().hasUser("1"));
		assertEquals("1", User.getPreference("kiwi_user_id_007"));
		String town = host.screen();
		assertTrue(town, town.contains("ActiveModeHud"));
		assertTrue(town, town.contains("CitizenProducerActor 'hut"));
		assertTrue(town, town.contains("BorderActor 'firstborder"));
	}
}
