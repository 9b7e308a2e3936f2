package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Map;

/**
 * Keeps the player's current kraken of the raid challenge and sends its creation, feeding and
 * status to the server; a kraken that is fed pays its reward.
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
			if (currentKraken.getStatus() == UserKraken.Status.FED) {
				payReward(currentKraken.getKraken());
			}
		}
	}

	/**
	 * Gives the fed kraken's reward to the user, on the device and the server.
	 */
	private static void payReward(Kraken kraken) {
		IGameItem item = kraken.reward == null ? null : AssetHelper.getIGameItem(kraken.reward);
		if (item != null) {
			Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
			item.addToUserGameItem(kraken.quantity, resourceDifference, "raid_kraken", kraken.id);
			User.updateResourceCount(resourceDifference);
			Map<String, String> extraParams = Utility.getExtraParamMap();
			extraParams.put("minigame_id", "raid_kraken");
			User.addResourceCountFromMinigame(resourceDifference, extraParams);
		}
	}

	public static void disposeOnFinish() {
		currentKraken = null;
	}
}
