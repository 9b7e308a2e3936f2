/*
 * Boots the starting town through the shared TownItemPlay base, taps the lodge and runs 100
 * frames, then checks both the game stage and the server's helper list for user 1. The server is
 * checked before the tap as well, so the later check proves the tap added the beaver.
 */
package com.draviria.host.items;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.HelperActor;

/** The beaver's lodge: opened with a tap, it is gone and the beaver joins the town's helpers, on the server too. */
@RunWith(RobolectricTestRunner.class)
public class BoundHelperTest extends TownItemPlay
{
	@Test
	public void anOpenedLodgeLetsTheBeaverJoinTheHelpers() throws Exception
	{
		boot();
		Actor lodge = actor("beaver");
		assertTrue(lodge instanceof BoundHelperActor);
		assertFalse(host.getServer().hasHelper("1", "beaver"));
		assertTrue(host.tapActor(lodge.getName()));
		host.frames(100);
		// The beaver is found by its actor name, "Beaver", while the lodge was found by asset id
		// through actor().
		Actor beaver = KiwiGame.gameStage.getRoot().findActor("Beaver");
		assertNotNull(host.screen(), beaver);
		assertTrue(beaver instanceof HelperActor);
		assertTrue(host.getServer().hasHelper("1", "beaver"));
	}
}
