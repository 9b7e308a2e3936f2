package com.draviria.animaltown.ui.social;

import com.draviria.social.data.SocialUser;

/**
 * A widget waiting for a social sign-in: told when the player is signed in and registered with
 * the game's server.
 */
public interface ISocialRegistration {
	public void onLoginSuccess(SocialUser socialUser);

	public void onRegisterationComplete(SocialUser socialUser);
}
