package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.host.GameHost;

/**
 * A neighbor's gift button offers the gifts; the one chosen waits on the server for the neighbor,
 * from the player.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void playerSendsANeighborAGift() throws Exception
	{
		SocialPlay.openWithNeighborBobby(host);
		assertTrue(host.tapActor("social_friends"));
		SocialPlay.until(host, "Bobby Beav");

		assertTrue(host.tapActor("gift_neighbor_button"));
		String screen = SocialPlay.until(host, "social_select_gift_popup");
		assertTrue(screen, screen.contains("50 silver"));
		// The tile's gift button comes first, then the gift's in the popup.
		SocialPlay.tapNth(host, "gift_neighbor_button", null, 1);
		assertTrue(SocialPlay.serverUntil(host, "social/more_notifications?user_id=2", "GIFTSEND"));
		String gifts = SocialPlay.send("social/more_notifications?user_id=2");
		assertTrue(gifts, gifts.contains("'name':'silver'") && gifts.contains("hanna_hippo"));
	}
}
