/*
 * Starts the game, finds the "Bunny" actor, and waits up to 1500 frames for its position to
 * change. From its base tile it then looks along increasing isoX, at distances 2 to 19, for the
 * nearest tile that a land PathFinder reaches. That same tile must be unreachable for a water
 * PathFinder.
 */
package com.draviria.animaltown.town;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.utility.PathFinder;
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
		// The starting position is kept so that any move in either axis counts as walking.
		float x = bunny.getX(), y = bunny.getY();
		for (int i = 0; i < 1500 && bunny.getX() == x && bunny.getY() == y; i++)
		{
			host.frames(1);
		}
		assertTrue(bunny.getX() != x || bunny.getY() != y);

		// A path that water tiles can't take is still found for the bunny's land tiles.
		CoreTileActor from = ((CorePlaceableActor) bunny).getBasePrimaryTile();
		CoreTileActor to = null;
		// The search stops at the first tile that is reachable over land; if none lies within
		// distance 19, the tile stays null and the next assertion fails.
		for (int d = 2; to == null && d < 20; d++)
		{
			CoreTileActor tile = CoreTileActor.getTileActorAt(from.isoX + d, from.isoY);
			if (tile != null && new PathFinder((CorePlaceableActor) bunny, TileType.LAND).findPath(from, tile))
			{
				to = tile;
			}
		}
		assertNotNull(to);
		assertFalse(new PathFinder((CorePlaceableActor) bunny, TileType.WATER).findPath(from, to));
		assertTrue(new PathFinder((CorePlaceableActor) bunny, TileType.LAND).findPath(from, to));
	}
}
