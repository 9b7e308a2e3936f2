/*
 * Sends the balloon on one flight and back. Each leg is a tap on the balloon to show its activity
 * status, then a tap at that status's screen position through tapCallout. Leaving costs one axe,
 * checked on the device and the server after 300 frames; pass(11) lets the flight finish before
 * the second leg pays 30 silver.
 */
package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HotBalloonActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.user.User;

/** The hot-air balloon: a tap shows its callout, the callout sends it off for an axe, and back home it pays its reward. */
@RunWith(RobolectricTestRunner.class)
public class HotBalloonTest extends TownItemPlay
{
	@Test
	public void aBalloonFliesForAnAxeAndPaysOnItsReturn() throws Exception
	{
		boot();
		Actor balloon = actor("hotballoon");
		assertTrue(balloon instanceof HotBalloonActor);
		int axe = User.getResourceCount(Resource.AXE);
		int silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(balloon.getName()));
		host.frames(10);
		tapCallout(balloon);
		host.frames(300);
		assertEquals(axe - 1, User.getResourceCount(Resource.AXE));
		assertEquals(axe - 1, serverCount("axe"));

		pass(11);
		assertTrue(host.tapActor(balloon.getName()));
		host.frames(10);
		tapCallout(balloon);
		host.frames(200);
		assertEquals(silver + 30, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 30, serverCount("silver"));
	}

	/** Taps the callout that shows over the balloon. */
	private void tapCallout(Actor balloon)
	{
		// The callout is the actor's activityStatus; if it is missing or hidden, the assert prints
		// the screen, since there would be nothing to tap.
		ActivityStatus status = ((PlaceableActor) balloon).activityStatus;
		assertTrue(host.screen(), status != null && status.isVisible());
		// The status's centre is mapped from its local space to stage coordinates and then to
		// screen coordinates, because host.tap takes screen points like a touch.
		Vector2 point = KiwiGame.gameStage.stageToScreenCoordinates(status.localToStageCoordinates(new Vector2(status.getWidth() / 2, status.getHeight() / 2)));
		host.tap(point.x, point.y);
	}
}
