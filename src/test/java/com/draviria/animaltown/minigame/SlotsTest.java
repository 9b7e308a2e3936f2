package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * The daily bonus slots: a player back the next day gets the slot machine at the start; a tap on the
 * first reel spins it for a stake of 1 silver, and its only combination pays 5 silver, on the HUD and
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotsTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void slotsOpenWithTheNextDaysBonusAndPay() throws Exception
	{
		host.startInTown();
		host.later(24 * 3600);
		host.restart();
		host.inTown();
		host.frames(300);
		BasePopUp slots = host.popup(WidgetId.MINI_GAME_SLOTS_POPUP);
		assertNotNull(slots);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		Actor reel = firstReel(slots);
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(reel.localToStageCoordinates(new Vector2(reel.getWidth() / 2, reel.getHeight() / 2)));
		host.tap(point.x, point.y);
		assertEquals(silver - 1, User.getResourceCount(DbResource.Resource.SILVER));
		assertTrue(host.tapActor(WidgetId.STOP_SPIN_BUTTON.getName()));
		host.frames(300);
		assertEquals(silver + 4, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + 4, host.serverCount("silver"));
	}

	private static Actor firstReel(Group group)
	{
		for (Actor child : group.getChildren())
		{
			Actor found = child instanceof SlotReel ? child : child instanceof Group ? firstReel((Group) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
