package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.google.gson.JsonObject;

/**
 * The raffle's reward: a play while the raffle runs is a ticket; once the raffle is over, its icon
 * shows the prize drawn from the prize rows, which lies in the inventory here and on the server. The
 * tickets are spent by the draw, so a second look wins nothing.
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
		host.click(host.ui(WidgetId.RAFFLE_HUD_ICON), WidgetId.RAFFLE_HUD_ICON);
		host.click(host.popup(WidgetId.MG_RAFFLE_MAIN_POPUP), WidgetId.YES_BUTTON);
		host.closePopups();

		SaleSystem.FeatureClass.raffle_mini_game.setEndTime(Utility.getCurrentEpochTimeOnServer() - 1);
		host.click(host.ui(WidgetId.RAFFLE_HUD_ICON), WidgetId.RAFFLE_HUD_ICON);
		assertNotNull(host.popup(WidgetId.MG_RAFFLE_REWARD_POPUP));
		String screen = host.screen();
		assertTrue(screen, screen.contains("Congratulations!") && screen.contains("Fence"));
		host.click(host.popup(WidgetId.MG_RAFFLE_REWARD_POPUP), WidgetId.VIEW_INVENTORY);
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
		host.closePopups();

		// The ticket is spent: the raffle's end shows nothing more won.
		host.click(host.ui(WidgetId.RAFFLE_HUD_ICON), WidgetId.RAFFLE_HUD_ICON);
		screen = host.screen();
		assertTrue(screen, screen.contains("This Raffle Is Over!"));
		assertEquals(1, UserAsset.getAssetCountInInventory(AssetHelper.getAsset("fence")));
	}
}
