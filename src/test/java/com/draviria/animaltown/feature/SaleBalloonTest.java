/*
 * Drives a level 2 town frame by frame until a sale balloon bird shows in the game stage's bird
 * group, checks that it moves, bursts it with a tap and spins the wheel it opens. The silver is
 * read after the burst and before the spin, so the checked gain of 250 on the HUD and the server
 * counts only the wheel's payout.
 */
package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SaleBalloonBirdActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The sale balloon: while its window runs, the balloon bird flies over the town; a tap bursts it and
 * opens the wheel, whose spin pays the sale balloon's reward row (250 silver) on the HUD and the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleBalloonTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void balloonFliesAndItsTapOpensTheWheel() throws Exception
	{
		host.startAtLevel2();
		SaleBalloonBirdActor balloon = null;
		// Polls one frame at a time for up to 900 frames; a balloon that never comes fails the
		// next assertion.
		for (int i = 0; i < 900 && balloon == null; i++)
		{
			host.frames(1);
			balloon = balloon();
		}
		assertNotNull(balloon);
		float x = balloon.getX();
		host.frames(30);
		assertNotEquals(x, balloon.getX(), 0.01f);

		// Popups open at level 2 are closed first, so that none covers the balloon when it is
		// tapped.
		host.closePopups();
		assertTrue(host.tapActor(balloon.getName()));
		host.frames(60);
		assertEquals(null, balloon());
		assertNotNull(host.popup(WidgetId.SALE_BALLOON_WHEEL_POPUP));
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		host.tap(host.popup(WidgetId.SALE_BALLOON_WHEEL_POPUP), WidgetId.YES_BUTTON);
		host.frames(200);
		assertEquals(silver + 250, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + 250, host.serverCount("silver"));
	}

	/**
	 * Returns the first bird that is a sale balloon, or null; after the tap, null shows that the
	 * burst balloon has left the group.
	 */
	private static SaleBalloonBirdActor balloon()
	{
		for (Actor bird : KiwiGame.gameStage.getBirdGroup().getChildren())
		{
			if (bird instanceof SaleBalloonBirdActor)
			{
				return (SaleBalloonBirdActor) bird;
			}
		}
		return null;
	}
}
