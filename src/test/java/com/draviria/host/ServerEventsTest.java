package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;

/**
 * The boot and gameplay events and the install events reach the game server at the URLs that the client
 * builds from its base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerEventsTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void bootGameplayAndInstallEventsArrive() throws Exception
	{
		host.start();
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		assertEquals(1, host.getServer().getEventCount("app_launch_icon"));
		assertEquals(1, host.getServer().getEventCount("session_start"));
		host.installReferrer("utm_source=store&utm_campaign=launch");
		for (int i = 0; i < 100 && host.getServer().getEventCount("fb_app_install") == 0; i++)
		{
			Thread.sleep(50);
		}
		assertEquals(1, host.getServer().getEventCount("app_install"));
		assertEquals(1, host.getServer().getEventCount("fb_app_install"));
	}
}
