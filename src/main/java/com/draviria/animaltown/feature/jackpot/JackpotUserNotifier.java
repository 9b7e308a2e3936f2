package com.draviria.animaltown.feature.jackpot;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

/**
 * Takes the server's reply about the player's jackpot share into JackpotInfo.
 */
public class JackpotUserNotifier implements GameServerNotifier {
	private static JackpotUserNotifier instance;

	public static JackpotUserNotifier getInstance() {
		if (instance == null) {
			instance = new JackpotUserNotifier();
		}
		return instance;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		JackpotInfo.getInstance().update(response);
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
