package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.host.GameHost;

/**
 * The social window from the HUD: the default neighbor, the free invite slots and a slot to buy at the
 * inviteslot_refill plan's price.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialWindowTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void socialWindowShowsNeighborsFreeSlotsAndASlotToBuy() throws Exception
	{
		SocialPlay.bootAtLevel6(host);
		String screen = SocialPlay.openSocialWindow(host);
		assertTrue(screen, screen.contains("SocialWidget 'social_widget'"));
		assertTrue(screen, screen.contains("social_visit_button"));
		assertTrue(screen, screen.split("'add_neighbors'").length == 3);
		assertTrue(screen, screen.contains("'inventory_item_buyslot_button'"));
	}
}
