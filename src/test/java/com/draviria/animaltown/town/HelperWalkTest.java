package com.draviria.animaltown.town;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Helper;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.host.GameHost;

/**
 * A tap on debris sends the starting helper walking to it; on arrival it reaches the debris, which breaks,
 * and the helper is free again. A helper that already stands where it acts (here, beside the first rocks)
 * acts there at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperWalkTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aWalkingHelperBreaksTheDebris() throws Exception
	{
		host.startInTown();
		HelperActor panda = Helper.getAllHelpers().get(0);
		CoreTileActor rocksTile = ((PlaceableActor) GameHost.townActor("rocks_large")).getBasePrimaryTile();
		CoreTileActor beside = TileActor.getTileActorAt(rocksTile.isoX + 1, rocksTile.isoY);
		panda.setBasePrimaryTile(beside);
		panda.setPosition(beside.getX(), beside.getY());
		breakDebris();
		breakDebris();
	}

	private void breakDebris()
	{
		String rocks = GameHost.townActor("rocks_large").getName();
		assertTrue(host.tapActor(rocks));
		for (int i = 0; i < 3000 && KiwiGame.gameStage.getRoot().findActor(rocks) != null; i++)
		{
			host.frames(1);
		}
		assertNull(host.screen(), KiwiGame.gameStage.getRoot().findActor(rocks));
		assertTrue(Helper.assignedHelpers.isEmpty());
	}
}
