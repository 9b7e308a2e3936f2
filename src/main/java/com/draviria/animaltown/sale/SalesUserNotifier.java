package com.draviria.animaltown.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

/**
 * Receives the time, in epoch seconds, at which the player reached the pre-program start level;
 * it starts the player's pre-program window. A player who reaches that level now gets it recorded.
 */
public class SalesUserNotifier implements GameServerNotifier {

	private static SalesUserNotifier instance;

	public static synchronized SalesUserNotifier getInstance() {
		if (instance == null) {
			instance = new SalesUserNotifier();
		}
		return instance;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		long reachedTime = 0;
		try {
			reachedTime = Long.parseLong(response.itemId.trim());
		} catch (Exception e) {
			reachedTime = 0;
		}
		if (reachedTime > 0) {
			User.setPreference("pre_programmed_sale", Long.toString(reachedTime));
		} else if (User.getLevel(DbResource.Resource.XP) == Config.getPreProgramstartLevel()) {
			SaleSystem.SaleSystemNetwork.setLevelTimeStamp(Config.getPreProgramstartLevel());
		}
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
