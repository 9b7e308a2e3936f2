package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.user.User;
import com.draviria.host.GameHost;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * A player with no Kiwi ID registers one from the social window's invite tab: a taken ID is refused,
 * a free one leads to the profile pictures, and the registered profile is kept with its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class KiwiRegistrationTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void playerRegistersAKiwiIdWithAPicture() throws Exception
	{
		SocialPlay.bootAtLevel6(host);
		SocialPlay.otherPlayer("2", "bobby_beaver");
		SocialPlay.openSocialWindow(host);
		assertTrue(host.tapActor("social_invites"));
		host.frames(60);
		assertTrue(host.screen(), host.tapActor("social_register_button"));
		host.frames(30);

		assertTrue(host.tapActor("social_kiwi_register_input_button"));
		assertTrue(host.type("bobby_beaver"));
		assertTrue(host.tapActor("social_register_confirm_button"));
		String screen = SocialPlay.until(host, "Someone already has this");
		assertTrue(screen, screen.contains("Someone already has this"));

		assertTrue(host.tapActor("social_kiwi_register_input_button"));
		assertTrue(host.type("hanna_hippo"));
		assertTrue(host.tapActor("social_register_confirm_button"));
		String pictures = SocialPlay.until(host, "ProfilePicWidget");
		assertEquals(pictures, 3, pictures.split("ProfilePicWidget").length);

		// The first picture of the picker's row.
		host.tap(355, 244);
		assertTrue(host.tapActor("social_profile_pic_confirm_button"));
		SocialPlay.until(host, "'social_search_button'");
		SocialUser kiwi = User.socialProfiles.get(SocialNetworkSource.KIWI);
		assertEquals("hanna_hippo", kiwi.networkUserId);
		assertEquals("bearcub", kiwi.picture);
		assertTrue(host.screen(), host.screen().contains("social_search_button"));
	}
}
