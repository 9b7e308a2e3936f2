package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * The user's daily bonus timing: when the app was last played, when the bonus was last shown,
 * and the odds (1 to 10) of the bonus mini game.
 */
public class UserDailyBonus {
	/**
	 * The last played time as the server had it when this session's bonus check ran.
	 */
	public static long lastAppPlayedTimeOnServer = 0;

	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	private int miniGameOdds;
	public transient List<DailyBonusItem> dailyBonusItems;

	public long getLastAppPlayedTime() {
		return lastAppPlayedTime;
	}

	public void setLastAppPlayedTime(long lastAppPlayedTime) {
		this.lastAppPlayedTime = lastAppPlayedTime;
	}

	public long getLastBonusShowedTime() {
		return lastBonusShowedTime;
	}

	public void setLastBonusShowedTime(long lastBonusShowedTime) {
		this.lastBonusShowedTime = lastBonusShowedTime;
	}

	public int getMiniGameOdd() {
		return miniGameOdds;
	}

	public void setMiniGameOdds(int miniGameOdds) {
		this.miniGameOdds = miniGameOdds;
	}

	/**
	 * Loads the bonus items the daily bonus can give.
	 */
	public void initializeDailyBonusItems() {
		dailyBonusItems = AssetHelper.getDailyBonusItems();
	}
}
