/*
 * Boots as Hanna with Bobby as a neighbour, removes him from the inbox through the confirm popup,
 * then polls user 2's notifications until hanna_hippo is gone. It reopens the inbox tab to check
 * that his name no longer shows.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.host.GameHost;

/**
 * The inbox lists the neighbors to manage; removing one, once confirmed, ends the relation on the
 * server and takes the neighbor off the window.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighborRemoveTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void playerRemovesANeighbor() throws Exception
	{
		SocialPlay.openWithNeighborBobby(host);
		assertTrue(host.tapActor("social_inbox"));
		// until polls for up to 300 frames in steps of 10 and returns the last screen either way,
		// so the assert message shows what was on screen.
		String screen = SocialPlay.until(host, "Bobby Beav");
		assertTrue(screen, screen.contains("remove_neighbour_button"));

		assertTrue(host.tapActor("remove_neighbour_button"));
		screen = SocialPlay.until(host, "remove_neighbor_confirm_popup");
		assertTrue(screen, screen.contains("Do you want to remove Bobby Beav"));
		assertTrue(host.tapActor("yes_button"));
		// user 2's notifications name hanna_hippo while the relation lasts; the client sends the
		// removal some frames after the tap, hence the 10-frame polling up to 300.
		for (int i = 0; i < 300 && SocialPlay.send("social/more_notifications?user_id=2").contains("hanna_hippo"); i += 10)
		{
			host.frames(10);
		}
		assertFalse(SocialPlay.send("social/more_notifications?user_id=2").contains("hanna_hippo"));
		host.frames(120);
		// The inbox tab is tapped again so the check reads the list shown after the removal.
		assertTrue(host.tapActor("social_inbox"));
		host.frames(60);
		screen = host.screen();
		assertFalse(screen, screen.contains("Bobby Beav"));
	}
}
