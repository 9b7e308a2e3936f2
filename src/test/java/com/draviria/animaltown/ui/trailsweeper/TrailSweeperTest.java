package com.draviria.animaltown.ui.trailsweeper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;

@RunWith(RobolectricTestRunner.class)
public class TrailSweeperTest
{
	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install().openGameDb(TrailSweeperTest.class);
	}

	@After
	public void tearDown()
	{
		TrailSweeper.disposeOnFinish();
		TestKiwiGame.uninstall();
	}

	private static TrailSweeperMap map(String id, String prerequisite) throws Exception
	{
		TrailSweeperMap map = new TrailSweeperMap();
		map.id = id;
		map.prerequisiteMap = prerequisite;
		AssetHelper.getTrailSweeperMapDao().create(map);
		return map;
	}

	@Test
	public void mapsOpenFromTheFirstOnesAndEachCompletedMapOpensThoseWaitingForIt() throws Exception
	{
		TrailSweeperMap first = map("forest", "");
		TrailSweeperMap second = map("river", "forest");
		TrailSweeperMap third = map("cave", "forest");
		TrailSweeperMap last = map("peak", "river");

		// The general store opens the maps that need no other.
		TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
		TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
		assertTrue(TrailSweeper.isMapUnlocked(first));
		assertTrue(TrailSweeper.isNewMap(first));
		assertFalse(TrailSweeper.isMapUnlocked(second));
		TrailSweeper.markMapSeen(first);
		assertFalse(TrailSweeper.isNewMap(first));

		// Completing the first map opens the two that wait for it, not the one after them.
		TrailSweeper.getInstance().updateDependentMapState(first);
		assertTrue(TrailSweeper.isMapUnlocked(second) && TrailSweeper.isNewMap(second));
		assertTrue(TrailSweeper.isMapUnlocked(third) && TrailSweeper.isNewMap(third));
		assertFalse(TrailSweeper.isMapUnlocked(last));
		// An open map that was seen is not new again when the store looks once more.
		TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
		assertFalse(TrailSweeper.isNewMap(first));
	}
}
