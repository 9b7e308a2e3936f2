package com.draviria.host;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;

/**
 * The start: AndroidGame.onCreate builds the game, KiwiGame.create() and render() run on the host's
 * frames, boot creates the user on the server and the loading screen shows.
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
	public void startBootsPastTheUserAndShowsTheLoadingScreen() throws Exception
	{
		host.start();
		assertNotNull(KiwiGame.uiStage);
		host.frames(5);
		assertNotEquals(KiwiGame.GState.NONE, KiwiGame.gState);
		for (int i = 0; i < 200 && !host.getServer().hasUser("1"); i++)
		{
			host.frames(1);
			Thread.sleep(10);
		}
		assertTrue(host.getServer().hasUser("1"));
		String screen = host.screen();
		assertTrue(screen, screen.contains("== loading screen"));
		assertTrue(screen, screen.contains("Image"));
	}
}
