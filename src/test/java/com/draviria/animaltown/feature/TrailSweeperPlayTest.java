package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.items.TownItemPlay;

/**
 * The trail sweeper: the general store bought from the market and upgraded opens its map; from the
 * store's contract popup the player travels the map's trail to its final node, whose reward row
 * (150 silver) is paid on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailSweeperPlayTest extends TownItemPlay
{
	@Test
	public void theUpgradedStoreOpensAMapWhoseTrailPaysItsReward() throws Exception
	{
		boot();
		tap("hud_market_button");
		tap("market_category_button_generators");
		host.tapBuy("shop_item_sw_swashbuckler_cove");
		tap("edit_confirm_button");
		host.tapActor("edit_cancel_button");
		host.frames(30);
		// The player's upgrade, run by the helper who walks there, opens the maps.
		TrailSweeperGeneralStoreActor store = (TrailSweeperGeneralStoreActor) actor("sw_swashbuckler_cove");
		tap(store.getName());
		for (int i = 0; i < 2000 && !store.isTransitioning; i++)
		{
			host.frames(1);
		}
		assertTrue(host.screen(), store.isTransitioning);
		pass(31);
		host.frames(60);
		assertTrue(store.userAsset.getState().isLastState());
		tap(store.getName());
		tap("go_button");
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP));
		tap("ts_cove_trail");
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_MAP_POPUP));

		int silver = User.getResourceCount(Resource.SILVER);
		int serverSilver = serverCount("silver");
		for (String node : new String[] {"node_ts_cove_rocks", "node_ts_cove_end"})
		{
			tap(node);
			tap("go_button");
			host.frames(120);
		}
		for (int i = 0; i < 600 && PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_REWARD_POPUP) == null; i++)
		{
			host.frames(1);
		}
		tap("yes_button");
		for (int i = 0; i < 600 && (User.getResourceCount(Resource.SILVER) == silver || serverCount("silver") == serverSilver); i++)
		{
			host.frames(1);
		}
		assertEquals(silver + 150, User.getResourceCount(Resource.SILVER));
		assertEquals(serverSilver + 150, serverCount("silver"));
	}

	private void tap(String name)
	{
		assertTrue(name + "\n" + host.screen(), host.tapActor(name));
		host.frames(30);
	}
}
