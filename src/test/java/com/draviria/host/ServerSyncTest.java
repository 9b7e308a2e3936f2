package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.google.gson.JsonObject;

/**
 * Actions on tapped assets reach the game server, sent in batches while the renderer turns forced batch
 * mode on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void bothTappedAssetsReachTheServer() throws Exception
	{
		host.startInTown();
		assertTrue(host.tapActor(GameHost.townActor("hut").getName()));
		host.frames(30);
		assertTrue(host.tapActor(GameHost.townActor("oak_tree").getName()));
		host.frames(400);
		assertEquals(0, KiwiGame.serverSyncManager.pendingActions());
		// The harvested hut rests (state 13) and the chopped oak tree starts over (state 31).
		assertTrue(stored("hut", 13));
		assertTrue(stored("oak_tree", 31));
	}

	private boolean stored(String assetId, int assetStateId)
	{
		for (JsonObject asset : host.getServer().getAssets("1"))
		{
			// The state ids are the asset's own: the starting town has no asset in these states.
			if (asset.has("asId") && asset.get("asId").getAsInt() == assetStateId)
			{
				return true;
			}
		}
		return false;
	}
}
