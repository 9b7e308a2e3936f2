/*
 * One shared notifier passes each server reply to JackpotInfo.update. Failed requests change
 * nothing, and urls are returned as given.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

/**
 * Takes the server's jackpot reply into JackpotInfo.
 */
public class JackpotNotifier implements GameServerNotifier {
	private static JackpotNotifier instance;

	public static JackpotNotifier getInstance() {
		if (instance == null) {
			instance = new JackpotNotifier();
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

	/**
	 * The next getInstance call then creates a fresh notifier.
	 */
	public static void disposeOnFinish() {
		instance = null;
	}
}
