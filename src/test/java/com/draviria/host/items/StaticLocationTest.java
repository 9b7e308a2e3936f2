package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.StaticLocationActor;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.host.GameHost;

/**
 * The lagoon dock: a tap asks for the lagoon's scene, which the device does not hold yet, and says it is
 * downloading; once the asset server's scene is on the device, a tap takes the player to the lagoon, and
 * the HUD's switch button brings the player home.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticLocationTest extends TownItemPlay
{
	@Test
	public void theLagoonDockTakesThePlayerToTheLagoonAndBack() throws Exception
	{
		boot();
		Actor dock = actor("static_entry_lagoon");
		assertTrue(dock instanceof StaticLocationActor);
		assertTrue(host.tapActor(dock.getName()));
		host.frames(30);
		String screen = host.screen();
		assertTrue(screen, screen.contains("AssetsDownloadingPopup"));
		assertTrue(host.closeTopPopUp());

		// The device runs the downloads that the game started.
		host.runStartedServices();
		host.frames(30);
		assertTrue(host.tapActor(dock.getName()));
		assertTrue(host.switchedTo(GameLocation.STATIC));
		assertEquals("lagoon", Config.CURRENT_STATIC_LOCATION);
		assertNull(GameHost.townActor("hut"));

		assertTrue(host.screen(), host.tapActor("hud_switch_location_button"));
		assertTrue(host.switchedTo(GameLocation.DEFAULT));
		assertNotNull(GameHost.townActor("static_entry_lagoon"));
	}
}
