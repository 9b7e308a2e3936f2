package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.host.GameHost;

/**
 * The portal in the starting town: in edit mode a tap only selects it; else a tap offers to explore
 * its location, and Explore takes the player there (the server hears of the location's start) with
 * the player's counts; the location's own hut pays its harvest there, and the location's HUD button
 * brings the player back to the town with the counts kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void thePortalTakesThePlayerToItsLocationAndTheHudBringsThePlayerHome() throws Exception
	{
		host.startInTown();
		assertTrue(GameHost.townActor("sw_portal_snow") instanceof PortalActor);
		// The hut's harvest, so that the counts differ from a new town's.
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor("hut"));
		for (int i = 0; i < 600 && User.getResourceCount(DbResource.Resource.SILVER) == silver; i++)
		{
			host.frames(1);
		}
		host.frames(60);
		silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(60);
		assertTrue(host.tapActor("hud_edit_button"));
		assertTrue(host.tapActor("sw_portal_snow"));
		host.frames(30);
		assertNull(host.popup(WidgetId.PORTAL_POPUP));
		host.back();
		host.frames(30);

		assertTrue(host.tapActor("sw_portal_snow"));
		host.frames(30);
		assertNotNull(host.screen(), host.popup(WidgetId.PORTAL_POPUP));
		assertTrue(host.tapActor("yes_button"));
		assertTrue(host.switchedTo(GameLocation.SNOW));
		host.closePopups();
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(1, host.getServer().getEventCount("location_start"));
		assertNull(GameHost.townActor("sw_portal_snow"));
		assertNull(GameHost.townActor("hut"));
		// The snow's own hut pays its harvest, here and on the server.
		assertTrue(host.screen(), host.tapActor("loc_snow_hut"));
		for (int i = 0; i < 600 && User.getResourceCount(DbResource.Resource.SILVER) == silver; i++)
		{
			host.frames(1);
		}
		host.frames(60);
		assertEquals(silver + 25, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + 25, host.getServer().resourceCount(User.getUserId(), "silver"));
		silver += 25;

		assertTrue(host.screen(), host.tapActor("hud_switch_location_button"));
		assertTrue(host.switchedTo(GameLocation.DEFAULT));
		assertNotNull(host.screen(), GameHost.townActor("hut"));
		assertNotNull(GameHost.townActor("sw_portal_snow"));
		assertNull(GameHost.townActor("loc_snow_hut"));
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
	}
}
