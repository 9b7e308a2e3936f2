package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The raffle's draws in this session: the assets won, shown by the reward popup.
 */
public class RaffleModel {
	/** The feature_rewards type of the raffle's prizes: an asset id as the reward. */
	public static final String PRIZE_TYPE = "raffle_prize";

	private static List<String> wonAssetIds = new ArrayList<String>();
	private static int tickets = 0;

	/**
	 * A play of the raffle's game while it runs: one more ticket, which the server hears of.
	 */
	public static void addTicket() {
		tickets++;
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("tickets", String.valueOf(tickets));
		ServerApi.raffleTakeAction(ServerAction.MINIGAME_COMPLETE, null, extraParams, null, true);
	}

	/**
	 * The raffle is over: a player holding a ticket wins a prize drawn by the prize rows' weights, put
	 * into the inventory here and on the server; the tickets are spent. The assets won this time, none
	 * without a ticket.
	 */
	public static List<String> draw() {
		FeatureReward prize = tickets > 0 ? FeatureReward.getFeatureReward(null, PRIZE_TYPE) : null;
		Asset asset = prize == null ? null : AssetHelper.getAsset(prize.reward);
		for (int i = 0; asset != null && i < prize.quantity; i++) {
			UserAsset won = new UserAsset(asset.getFirstState(), 0, 0);
			won.setInventoryItem(true);
			won.addUserAssetToInventory();
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("user_asset_id", String.valueOf(won.id));
			extraParams.put("asset_id", asset.id);
			extraParams.put("asset_state_id", String.valueOf(won.getState().id));
			ServerApi.raffleAddToInventory(ServerAction.MINIGAME_COMPLETE, null, extraParams, null, true);
			wonAssetIds.add(asset.id);
		}
		if (tickets > 0) {
			ServerApi.raffleReset(ServerAction.MINIGAME_COMPLETE, null, null, null, true);
		}
		tickets = 0;
		List<String> won = new ArrayList<String>(wonAssetIds);
		wonAssetIds.clear();
		return won;
	}

	public static void disposeOnFinish() {
		wonAssetIds.clear();
		tickets = 0;
	}
}
