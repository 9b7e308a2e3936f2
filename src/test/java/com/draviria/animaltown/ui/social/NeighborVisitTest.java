package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.host.GameHost;

/**
 * Visiting a neighbor from the social window loads the neighbor's town with the visit HUD, and the
 * return home button brings back the player's own town and HUD.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighborVisitTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void playerVisitsANeighborAndComesHome() throws Exception
	{
		SocialPlay.openWithNeighborBobby(host);
		assertTrue(host.tapActor("social_friends"));
		String neighbors = SocialPlay.until(host, "Bobby Beav");
		assertTrue(neighbors, neighbors.contains("Bobby Beav"));

		// The default neighbor's tile comes first, then Bobby's.
		SocialPlay.tapNth(host, "social_visit_button", null, 1);
		SocialPlay.until(host, "hud_return_home_button");
		host.frames(200);
		String town = host.screen();
		assertTrue(KiwiGame.isNeighborVillage);
		assertTrue(town, town.contains("CitizenProducerActor 'hut"));
		assertFalse(town, town.contains("'silver_button'"));

		assertTrue(host.tapActor("hud_return_home_button"));
		String home = SocialPlay.until(host, "'silver_button'");
		assertFalse(KiwiGame.isNeighborVillage);
		assertTrue(home, home.contains("'hud_market_button'"));
		assertTrue(home, home.contains("CitizenProducerActor 'hut"));
	}
}
