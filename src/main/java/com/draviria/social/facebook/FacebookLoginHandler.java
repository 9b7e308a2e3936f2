package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;

import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkSource;

/**
 * Stand-in for the Facebook sign-in service, which this build does not have: the player is never
 * logged in and the activity callbacks do nothing.
 */
public class FacebookLoginHandler extends BaseSocialNetwork {

	/**
	 * A login that came back for another account than the one registered in the game.
	 */
	public static class DifferentUserException extends SocialErrors {
		private static final long serialVersionUID = 1L;
		public final SocialNetworkSource networkSource;

		public DifferentUserException(SocialNetworkSource networkSource) {
			super("Logged in as a different user on " + networkSource.getName());
			this.networkSource = networkSource;
		}
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Activity activity) {
		return new INativeSocialHandler() {
			@Override
			public void onResume() {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}
		};
	}
}
