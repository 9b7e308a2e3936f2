package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGameWithFacebook;

/**
 * Passes the game's moments (level up, quest completed, shop closed, a resource run out) to
 * Tapjoy through the game activity, once the game has loaded.
 */
public class TapjoyEventManager {

	private static TapjoyEventManager instance;
	private boolean initialized = false;

	public static synchronized TapjoyEventManager getInstance() {
		return getInstance(false);
	}

	/**
	 * With initialize the manager starts sending, after the first render of the game.
	 */
	public static synchronized TapjoyEventManager getInstance(boolean initialize) {
		if (instance == null) {
			instance = new TapjoyEventManager();
		}
		if (initialize && !instance.initialized) {
			instance.initialized = true;
			instance.validateUser();
		}
		return instance;
	}

	private AndroidGameWithFacebook getActivity() {
		return initialized && KiwiGame.deviceApp instanceof AndroidGameWithFacebook ? (AndroidGameWithFacebook) KiwiGame.deviceApp : null;
	}

	public void sendEventToTapjoy(String eventName, String value) {
		AndroidGameWithFacebook activity = getActivity();
		if (activity != null) {
			activity.sendTapjoyEvents(eventName, value);
		}
	}

	/**
	 * Tells Tapjoy whether the player has paid in the app.
	 */
	public void validateUser() {
		AndroidGameWithFacebook activity = getActivity();
		if (activity != null) {
			activity.updateTapjoySetInAppPayer(User.isInAppPayer());
		}
	}
}
