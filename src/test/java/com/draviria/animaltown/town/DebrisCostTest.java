/*
 * Starts in town and breaks "rocks_large" twice, waiting up to 3000 frames each time for the actor
 * to leave the stage. The device must then hold 2 fewer axes, and the server count for user "1" is
 * polled for up to 600 frames until it matches.
 */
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
 * Breaking debris charges the axes that its state costs, on the device and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DebrisCostTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void breakingTwoDebrisChargesTheirAxes() throws Exception
	{
		host.startInTown();
		int axes = User.getResourceCount(DbResource.Resource.AXE);
		breakDebris(GameHost.townActor("rocks_large").getName());
		// The name is looked up again because the first rocks have left the stage, so this lookup
		// must find another one.
		breakDebris(GameHost.townActor("rocks_large").getName());
		assertEquals(axes - 2, User.getResourceCount(DbResource.Resource.AXE));
		for (int i = 0; i < 600 && host.getServer().resourceCount("1", "axe") != axes - 2; i++)
		{
			host.frames(1);
		}
		assertEquals(axes - 2, host.getServer().resourceCount("1", "axe"));
	}

	private void breakDebris(String name)
	{
		assertTrue(host.tapActor(name));
		// The loop ends as soon as the actor is gone; the assertion after it fails if 3000 frames
		// were not enough.
		for (int i = 0; i < 3000 && KiwiGame.gameStage.getRoot().findActor(name) != null; i++)
		{
			host.frames(1);
		}
		assertNull(KiwiGame.gameStage.getRoot().findActor(name));
	}
}
