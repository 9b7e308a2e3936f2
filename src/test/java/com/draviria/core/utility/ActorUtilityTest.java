/*
 * Checks the tile scans of ActorUtility on a 5 by 3 test map with one water tile at (1, 1).
 */
package com.draviria.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.groups.TileGroup;

public class ActorUtilityTest
{
	/**
	 * Writes each tile as its isoX and isoY digits side by side, so "10" means x 1, y 0.
	 */
	private static String coordinates(List<CoreTileActor> tiles)
	{
		StringBuilder text = new StringBuilder();
		for (CoreTileActor tile : tiles)
		{
			text.append(tile.isoX).append(tile.isoY).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void scansFindTilesWhereTheActorFitsOnWalkableTilesOfItsType() throws Exception
	{
		TestTileMap map = new TestTileMap(5, 3, new int[] { 1, 1 });
		TileGroup.TileType land = TileGroup.TileType.DEFAULT;

		// A 2x2 actor fits from x 0 to 3 on row 0, and nowhere on the top row.
		assertEquals("00 10 20 30", coordinates(ActorUtility.scanXForAvailableTile(2, 2, 4, 0, 0, false, land)));
		// The top row is y 2, and a 2-high actor placed there would reach past the map's last row.
		assertEquals(0, ActorUtility.scanXForAvailableTile(2, 2, 0, 4, 2, false, land).size());
		// Walking actors skip the water tile.
		assertEquals("10 12", coordinates(ActorUtility.scanYForAvailableTile(1, 1, 1, 2, 0, true, land)));
		// Without walking, the water tile counts too, which gives all three tiles of column 1.
		assertEquals(3, ActorUtility.scanYForAvailableTile(1, 1, 1, 2, 0, false, land).size());
		assertNull(ActorUtility.scanForAvailableTile(1, 1, 1, 1, 1, 1, true, land));
		// Tile (1, 1) is water, so only a scan for WATER finds it.
		assertSame(map.at(1, 1), ActorUtility.scanForAvailableTile(1, 1, 1, 1, 1, 1, true, TestTileMap.WATER));
	}
}
