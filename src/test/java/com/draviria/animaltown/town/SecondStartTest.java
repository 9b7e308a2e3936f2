/*
 * Taps the hut and waits up to 600 frames for silver to change, then lets 120 more frames pass
 * before recording silver and xp, which must both be positive. It leaves the game, checks that the
 * popup group is gone, restarts, and waits for loading plus 300 frames. Both counts must then
 * match on the device and on the server for user "1".
 */
package com.draviria.animaltown.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * Leaving the game disposes its statics, and a second start in the same run goes on with the
 * activities that were running (the hut resting, the pumpkin growing) and pays nothing twice.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondStartTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aSecondStartKeepsTheCounts() throws Exception
	{
		host.startInTown();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor(hutName()));
		for (int i = 0; i < 600 && User.getResourceCount(DbResource.Resource.SILVER) == silver; i++)
		{
			host.frames(1);
		}
		// The extra frames let grants still under way land before the counts are captured.
		host.frames(120);
		silver = User.getResourceCount(DbResource.Resource.SILVER);
		int xp = User.getResourceCount(DbResource.Resource.XP);
		assertTrue(host.screen(), silver > 0 && xp > 0);

		host.leave();
		// A null result shows that leaving disposed the popup group.
		assertNull(PopupGroup.getInstance(false));
		host.restart();
		host.frames(5);
		assertTrue(host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		// 300 frames give the resumed activities time to run, so that any second payment would
		// show in the counts.
		host.frames(300);
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(xp, User.getResourceCount(DbResource.Resource.XP));
		assertEquals(silver, host.getServer().resourceCount("1", "silver"));
		assertEquals(xp, host.getServer().resourceCount("1", "xp"));
	}

	private static String hutName()
	{
		// Returns the first object whose name starts with "hut", or null when there is none.
		for (Actor actor : KiwiGame.gameStage.objectsGroup.getChildren())
		{
			if (actor.getName() != null && actor.getName().startsWith("hut"))
			{
				return actor.getName();
			}
		}
		return null;
	}
}
