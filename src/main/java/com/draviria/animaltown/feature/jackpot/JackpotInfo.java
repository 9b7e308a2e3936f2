package com.draviria.animaltown.feature.jackpot;

import com.draviria.backend.GameResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The jackpot as the server last told it: its amount and the player's own share.
 */
public class JackpotInfo {
	private static JackpotInfo instance;

	public long jackpotAmount;
	public long userContribution;

	public static JackpotInfo getInstance() {
		if (instance == null) {
			instance = new JackpotInfo();
		}
		return instance;
	}

	/**
	 * Reads the reply's "jackpot_amount" and "user_contribution" when present.
	 */
	void update(GameResponse response) {
		try {
			JSONObject json = new JSONObject(String.valueOf(response.jsonObject));
			jackpotAmount = json.optLong("jackpot_amount", jackpotAmount);
			userContribution = json.optLong("user_contribution", userContribution);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
