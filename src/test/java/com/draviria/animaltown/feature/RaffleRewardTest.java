package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.User;
import com.google.gson.JsonObject;

/**
 * The raffle's reward: level 2 starts the raffle for a day; a play while it runs is a ticket, and when
 * the day is over its icon goes and shows the prize drawn from the prize rows, which lies in the
 * inventory here and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RaffleRewardTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aTicketWinsThePrizeIntoTheInventoryWhenTheRaffleIsOver() throws Exception
	{
		host.startAtLevel2();
		assertTrue(host.tapActor(WidgetId.RAFFLE_HUD_ICON.getName()));
		assertNotNull(host.popup(WidgetId.MG_RAFFLE_MAIN_POPUP));
		assertTrue(host.tapActor(WidgetId.YES_BUTTON.getName()));
		host.frames(30);

		ShadowSystemClock.advanceBy(Duration.ofHours(24));
		host.frames(60);
		assertNull(host.ui(WidgetId.RAFFLE_HUD_ICON));
		assertNotNull(host.popup(WidgetId.MG_RAFFLE_REWARD_POPUP));
		String screen = host.screen();
		assertTrue(screen, screen.contains("Congratulations!") && screen.contains("Fence"));
		assertTrue(host.tapActor(WidgetId.VIEW_INVENTORY.getName()));
		host.frames(30);
		assertNotNull(host.popup(WidgetId.INVENTORY_COMBINED_POPUP));
		assertEquals(1, UserAsset.getAssetCountInInventory(AssetHelper.getAsset("fence")));
		host.frames(300);
		int stored = 0;
		for (JsonObject asset : host.getServer().getAssets(User.getUserId()))
		{
			if (asset.has("isIn") && asset.get("isIn").getAsBoolean() && asset.get("asId").getAsInt() == AssetHelper.getAsset("fence").getFirstState().id)
			{
				stored++;
			}
		}
		assertEquals(1, stored);
	}
}
