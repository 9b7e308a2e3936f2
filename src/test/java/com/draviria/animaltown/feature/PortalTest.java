package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.host.GameHost;

/**
 * The portal in the starting town: in edit mode a tap only selects it; else a tap offers to explore
 * its location, and Explore takes the player there, with the location's HUD button home (the server
 * hears of the location's start).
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
	public void thePortalTakesThePlayerToItsLocation() throws Exception
	{
		host.startInTown();
		assertTrue(GameHost.townActor("sw_portal_snow") instanceof PortalActor);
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
		for (int i = 0; i < 1500 && !(Config.CURRENT_LOCATION == GameLocation.SNOW && KiwiGame.gState == KiwiGame.GState.ALL_LOADED); i++)
		{
			host.frames(1);
		}
		host.frames(120);
		host.closePopups();
		assertEquals(GameLocation.SNOW, Config.CURRENT_LOCATION);
		assertEquals(1, host.getServer().getEventCount("location_start"));
		assertNull(GameHost.townActor("sw_portal_snow"));

		assertNotNull(host.screen(), host.ui(WidgetId.HUD_SWITCH_LOCATION_BUTTON));
	}
}
