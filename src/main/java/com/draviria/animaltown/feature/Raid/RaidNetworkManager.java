package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the player's current kraken of the raid challenge and sends its creation, feeding and
 * status to the server; once a kraken is fed, it pays the rewards that the server holds for the player.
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
				ServerApi.getRaidPendingRewards(currentKraken.getChallenge_id(), new GameServerNotifier() {
					@Override
					public void onGameServerResponse(GameResponse response) {
						if (response == null || response.failed || response.jsonObject == null) {
							return;
						}
						try {
							final JSONArray rewards = new JSONObject(response.jsonObject.toString()).optJSONArray("rewards");
							KiwiGame.setRunnable(new Runnable() {
								@Override
								public void run() {
									payPendingRewards(rewards);
								}
							}, true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onGameServerRequestFailure() {
					}

					@Override
					public String updateUserAssetIdInUrl(String url) {
						return url;
					}
				});
			}
		}
	}

	/**
	 * Gives the user what the server holds for the fed krakens, each reward a resource or collectable
	 * id ("reward") and its "quantity", on the device and the server.
	 */
	private static void payPendingRewards(JSONArray rewards) {
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
		for (int i = 0; rewards != null && i < rewards.length(); i++) {
			JSONObject reward = rewards.optJSONObject(i);
			IGameItem item = AssetHelper.getIGameItem(reward.optString("reward"));
			if (item != null) {
				item.addToUserGameItem(reward.optInt("quantity"), resourceDifference, "raid_kraken", reward.optString("krakenId"));
			}
		}
		User.updateResourceCount(resourceDifference);
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("minigame_id", "raid_kraken");
		User.addResourceCountFromMinigame(resourceDifference, extraParams);
	}

	public static void disposeOnFinish() {
		currentKraken = null;
	}
}
