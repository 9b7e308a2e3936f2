/*
 * Checks TileGroup tile creation on demand, its free tile lists, removal, and which tile a map
 * point hits once the static tile offset is set. The offset is shared static state, so tearDown
 * sets it back to zero for other tests.
 */
package com.draviria.core.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.TestTileMap;

public class TileGroupTest
{
	@After
	public void tearDown()
	{
		CoreConfig.tileOffset.set(0, 0);
	}

	@Test
	public void missingTilesAreMadeOnceAndListedFreeUntilRemoved() throws Exception
	{
		TileGroup tiles = new TestTileMap(0, 0).tiles;
		// Without create, a missing tile gives null; with create, a DEFAULT tile is made and later
		// calls return that same tile.
		assertNull(tiles.getTileAt(-7, 3, false, null));
		CoreTileActor tile = tiles.getTileAt(-7, 3, true, null);
		assertSame(tile, tiles.getTileAt(-7, 3, true, null));
		assertSame(TileGroup.TileType.DEFAULT, tile.getTileType());
		assertNotSame(tile, tiles.getTileAt(3, -7, true, null));
		// The two made tiles, at (−7, 3) and (3, −7), are both listed as free.
		assertEquals(2, tiles.getFreeTileSize(TileGroup.TileType.DEFAULT));
		// Only DEFAULT tiles exist, so no free WATER tile is found.
		assertNull(tiles.getRandomFreeTile(TestTileMap.WATER));

		// remove returns the tile it takes out and drops it from the free list, leaving 1.
		assertSame(tile, tiles.remove(-7, 3));
		assertNull(tiles.getTileAt(-7, 3));
		assertEquals(1, tiles.getFreeTileList(TileGroup.TileType.DEFAULT).size());
	}

	@Test
	public void aPointOnTheMapHitsTheTileDrawnThere() throws Exception
	{
		TestTileMap map = new TestTileMap(5, 3);
		CoreConfig.tileOffset.set(100, 50);
		// The corner of iso tile (3, 1) lands at (164, 114) with the (100, 50) offset included.
		Vector2 corner = CoreTileActor.getMapCoordsFromIsoCoords(3, 1, new Vector2());
		assertEquals(164f, corner.x, 0.001f);
		assertEquals(114f, corner.y, 0.001f);
		// The tile's diamond spans 64 x 32 from that corner.
		assertSame(map.at(3, 1), map.tiles.getTileAt(corner.x + 32, corner.y + 16));
		// Points near the left tip and the top of the diamond still hit the same tile.
		assertSame(map.at(3, 1), map.tiles.getTileAt(corner.x + 4, corner.y + 16));
		assertSame(map.at(3, 1), map.tiles.getTileAt(corner.x + 32, corner.y + 30));
		// Its lower right corner belongs to the tile one step down the y axis.
		assertSame(map.at(3, 0), map.tiles.getTileAt(corner.x + 62, corner.y + 2));
	}
}
