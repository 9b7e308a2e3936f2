/*
 * Checks PathFinder routes on a small map with a water row. It also checks that a failed search is
 * remembered across finders until the static failed-path record is reset.
 */
package com.draviria.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.groups.TileGroup;

public class PathFinderTest
{
	private TestTileMap map;

	/**
	 * Five by three tiles with a water row in the middle:
	 * y=2  . . . . .
	 * y=1  . ~ ~ ~ .
	 * y=0  S . . . D
	 */
	@Before
	public void setUp() throws Exception
	{
		map = new TestTileMap(5, 3, new int[] { 1, 1 }, new int[] { 2, 1 }, new int[] { 3, 1 });
		// Clears the failed paths that earlier tests left, which would otherwise make findPath
		// fail at once.
		PathFinder.resetFailedPaths();
	}

	/**
	 * Follows getNextTile from the start until it returns null, listing each tile as its two
	 * coordinate digits.
	 */
	private String walk(PathFinder finder, CoreTileActor from)
	{
		StringBuilder steps = new StringBuilder();
		for (CoreTileActor tile = from; tile != null; tile = finder.getNextTile(tile))
		{
			steps.append(tile.isoX).append(tile.isoY).append(' ');
		}
		return steps.toString().trim();
	}

	@Test
	public void pathGoesAroundBlockedTilesAndOtherTypesButMayEndOnAnOccupiedTile()
	{
		map.at(2, 0).blocked = true;
		// The destination itself is blocked, yet the path still ends on it.
		map.at(4, 0).blocked = true;
		PathFinder finder = new PathFinder(null, TileGroup.TileType.DEFAULT);
		assertTrue(finder.findPath(map.at(0, 0), map.at(4, 0)));
		assertEquals("00 01 02 12 22 32 42 41 40", walk(finder, map.at(0, 0)));
		// A tile that is off the found path has no next tile.
		assertNull(finder.getNextTile(map.at(2, 0)));

		// Without a tile type the water is walkable, so the way is shorter.
		PathFinder anyType = new PathFinder(null, null);
		assertTrue(anyType.findPath(map.at(0, 0), map.at(4, 0)));
		// The path takes seven tiles here, against nine on land only.
		assertEquals(7, walk(anyType, map.at(0, 0)).split(" ").length);
	}

	@Test
	public void failedSearchIsNotRetriedUntilTheFailedPathsAreReset()
	{
		map.at(2, 0).blocked = true;
		map.at(0, 1).blocked = true;
		PathFinder finder = new PathFinder(null, TileGroup.TileType.DEFAULT);
		assertFalse(finder.findPath(map.at(0, 0), map.at(4, 0)));
		assertNull(finder.getNextTile(map.at(0, 0)));

		map.at(0, 1).blocked = false;
		// Still false after (0, 1) is opened, since this start and goal failed before.
		assertFalse(finder.findPath(map.at(0, 0), map.at(4, 0)));
		PathFinder.resetFailedPaths();
		assertTrue(finder.findPath(map.at(0, 0), map.at(4, 0)));
	}
}
