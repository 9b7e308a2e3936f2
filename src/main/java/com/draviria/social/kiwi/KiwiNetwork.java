package com.draviria.social.kiwi;

import android.app.Activity;
import android.content.Intent;

import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;

/**
 * The game's own social network. Its requests go through the game server, so there is no native
 * sign-in flow to drive from the activity.
 */
public class KiwiNetwork extends BaseSocialNetwork {

	public static class KiwiNetworkRequestHandler implements INativeSocialHandler {
		@Override
		public void onResume() {
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Activity activity) {
		return new KiwiNetworkRequestHandler();
	}
}
