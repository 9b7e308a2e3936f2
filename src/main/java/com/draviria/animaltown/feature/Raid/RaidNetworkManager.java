package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * Keeps the player's current kraken of the raid challenge and sends its creation, feeding and
 * status to the server.
 */
public class RaidNetworkManager {
	private static UserKraken currentKraken;

	public static UserKraken getCurrentKraken() {
		return currentKraken;
	}

	/**
	 * Meets a new kraken of the given id, ending at endTime.
	 */
	public static UserKraken createKraken(String krakenId, String challengeId, long endTime) {
		Kraken kraken = AssetHelper.getKrakenById(krakenId);
		if (kraken == null) {
			return null;
		}
		currentKraken = new UserKraken(Utility.getCurrentEpochTime(), challengeId, kraken);
		ServerApi.createNewKraken(currentKraken.getUser_kraken_id(), krakenId, kraken.maxPeopleSeeing, challengeId, endTime,
				currentKraken.getStatus().getName());
		return currentKraken;
	}

	public static void feed(int amount) {
		if (currentKraken == null) {
			return;
		}
		UserKraken.Status before = currentKraken.getStatus();
		currentKraken.feed(amount);
		ServerApi.feedKraken(currentKraken.getUser_kraken_id(), amount, currentKraken.getChallenge_id());
		if (before != currentKraken.getStatus()) {
			ServerApi.updateKrakenStatus(currentKraken, null);
		}
	}

	public static void disposeOnFinish() {
		currentKraken = null;
	}
}
