package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.host.GameHost;

/**
 * The social tests' common start: a new user booted into the town and raised to level 6 (the social
 * window opens from level 5), with the social window opened from the HUD's pull-out menu.
 */
final class SocialPlay
{
	private SocialPlay()
	{
	}

	static void bootAtLevel6(GameHost host) throws Exception
	{
		host.start();
		assertTrue(host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		Gdx.app.postRunnable(() -> User.updateResourceCount(DbResource.Resource.XP, 160));
		host.frames(30);
		host.tapActor("yes_button");
		host.frames(30);
	}

	static String openSocialWindow(GameHost host)
	{
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(60);
		assertTrue(host.tapActor("hud_social_button"));
		host.frames(120);
		return host.screen();
	}
}
