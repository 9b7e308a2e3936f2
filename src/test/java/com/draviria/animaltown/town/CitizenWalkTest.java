package com.draviria.animaltown.town;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.host.GameHost;

/**
 * The hut's citizen, on screen, waves and then walks about the town.
 */
@RunWith(RobolectricTestRunner.class)
public class CitizenWalkTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void bunnyWalks() throws Exception
	{
		host.start();
		assertTrue(host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		Actor bunny = KiwiGame.gameStage.getRoot().findActor("Bunny");
		assertNotNull(host.screen(), bunny);
		float x = bunny.getX(), y = bunny.getY();
		for (int i = 0; i < 1500 && bunny.getX() == x && bunny.getY() == y; i++)
		{
			host.frames(1);
		}
		assertTrue(bunny.getX() != x || bunny.getY() != y);
	}
}
