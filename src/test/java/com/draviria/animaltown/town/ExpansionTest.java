package com.draviria.animaltown.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.host.GameHost;

/**
 * A border tapped to select it and tapped again charges its cost, the helper clears it and the land
 * expands, on the device and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aTappedBorderExpandsTheLand() throws Exception
	{
		host.startInTown();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor("firstborder22"));
		host.frames(60);
		assertTrue(host.tapActor("firstborder22"));
		for (int i = 0; i < 3000 && KiwiGame.gameStage.getRoot().findActor("firstborder22") != null; i++)
		{
			host.frames(1);
		}
		assertNull(KiwiGame.gameStage.getRoot().findActor("firstborder22"));
		assertNull(KiwiGame.gameStage.getRoot().findActor("firstborder21"));
		assertEquals(silver - 100, User.getResourceCount(DbResource.Resource.SILVER));
		for (int i = 0; i < 600 && host.getServer().resourceCount("1", "silver") != silver - 100; i++)
		{
			host.frames(1);
		}
		assertEquals(silver - 100, host.getServer().resourceCount("1", "silver"));
	}
}
