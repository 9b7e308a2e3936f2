/*
 * Registers Hanna's Kiwi ID from the invites tab, then has user 3 request to be her neighbour
 * through the server and accepts the request in the inbox. Next it searches by Kiwi ID, first an
 * unknown one, then bobby_beaver, whom she invites. Each server-side effect is checked by polling
 * the other user's notifications, since the client sends its actions some frames later.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.host.GameHost;

/**
 * Neighbors of a registered player: a request from another player is accepted in the inbox, which lists
 * the new neighbor at once, an unknown Kiwi ID is not found, and a known one is found and invited.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighborSearchTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void playerAcceptsARequestAndFindsAndInvitesANeighbor() throws Exception
	{
		SocialPlay.bootAtLevel6(host);
		// Both users exist with their Kiwi IDs before the window opens; bobby_beaver is the one
		// searched for, carol_crane the sender of the request below.
		SocialPlay.otherPlayer("2", "bobby_beaver");
		SocialPlay.otherPlayer("3", "carol_crane");
		SocialPlay.openSocialWindow(host);
		assertTrue(host.tapActor("social_invites"));
		host.frames(60);
		assertTrue(host.tapActor("social_register_button"));
		host.frames(30);
		assertTrue(host.tapActor("social_kiwi_register_input_button"));
		assertTrue(host.type("hanna_hippo"));
		assertTrue(host.tapActor("social_register_confirm_button"));
		SocialPlay.until(host, "ProfilePicWidget");
		// A fixed screen point: the first picture of the picker's row.
		host.tap(355, 244);
		assertTrue(host.tapActor("social_profile_pic_confirm_button"));
		SocialPlay.until(host, "'social_search_button'");

		// Carol asks to be a neighbor; the inbox shows it when the window opens again.
		SocialPlay.send("neighbors/invite_requests?user_id=3&to_network_user_ids=hanna_hippo");
		// Closes up to 20 popups, the social window among them, so it is opened again from the
		// HUD.
		SocialPlay.closePopups(host);
		assertTrue(host.tapActor("hud_social_button"));
		host.frames(120);
		assertTrue(host.tapActor("social_inbox"));
		String inbox = SocialPlay.until(host, "Carol Crane");
		assertTrue(inbox, inbox.contains("Carol Crane"));
		assertTrue(host.tapActor("yes_button"));
		// Only 5 frames: the accepted neighbour must be listed without waiting for a server reply.
		host.frames(5);
		String accepted = host.screen();
		assertTrue(accepted, accepted.contains("remove_neighbour_button") && accepted.contains("Carol"));
		// Carol's notifications carry status 1 once the client has sent the acceptance.
		assertTrue(SocialPlay.serverUntil(host, "social/more_notifications?user_id=3", "'status':1"));

		assertTrue(host.tapActor("social_invites"));
		host.frames(60);
		assertTrue(host.tapActor("social_search_button"));
		host.frames(30);
		assertTrue(host.tapActor("social_kiwi_id_input_button"));
		assertTrue(host.type("nobody_here"));
		String notFound = SocialPlay.until(host, "FRIEND NOT FOUND");
		assertTrue(notFound, notFound.contains("FRIEND NOT FOUND"));
		// Closes the not-found popup so the input button can be tapped again.
		host.closeTopPopUp();

		assertTrue(host.tapActor("social_kiwi_id_input_button"));
		assertTrue(host.type("bobby_beaver"));
		String found = SocialPlay.until(host, "Bobby Beaver");
		assertTrue(found, found.contains("SelectInviteContainer"));
		// With a null name tapNth matches by class; index 0 selects the first invite container,
		// the one found for bobby_beaver.
		SocialPlay.tapNth(host, null, SelectInviteContainer.class, 0);
		assertTrue(host.tapActor("invite_selected_button"));
		// Bobby's notifications (user 2) name hanna_hippo once the invite has reached the server.
		assertTrue(SocialPlay.serverUntil(host, "social/more_notifications?user_id=2", "hanna_hippo"));
	}
}
