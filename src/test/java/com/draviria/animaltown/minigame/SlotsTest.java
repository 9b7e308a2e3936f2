package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * The daily bonus slots: a player back after the bonus timer gets the slot machine at the start
 * check; a spin of the first reel stakes 1 silver and its only combination pays 5 silver, on the HUD
 * and the server.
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
	public void slotsOpenWithTheDailyBonusAndPay() throws Exception
	{
		host.startInTown();
		host.closePopups();
		host.onGameThread(new Runnable()
		{
			public void run()
			{
				long now = Utility.getCurrentEpochTimeOnServer();
				User.userDailyBonus.setLastBonusShowedTime(now - 80000);
				User.userDailyBonus.setLastAppPlayedTime(now - 60);
				User.checkAndShowBonus();
			}
		});
		host.frames(300);
		final BasePopUp slots = host.popup(WidgetId.MINI_GAME_SLOTS_POPUP);
		assertNotNull(slots);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		Field reels = slots.getClass().getDeclaredField("reels");
		reels.setAccessible(true);
		final Object cherryReel = ((List<?>) reels.get(slots)).get(0);
		final Method spin = cherryReel.getClass().getDeclaredMethod("startSpin");
		spin.setAccessible(true);
		host.onGameThread(new Runnable()
		{
			public void run()
			{
				try
				{
					spin.invoke(cherryReel);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(silver - 1, User.getResourceCount(DbResource.Resource.SILVER));
		host.click(slots, WidgetId.STOP_SPIN_BUTTON);
		host.frames(300);
		assertEquals(silver + 4, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + 4, host.serverCount("silver"));
	}
}
