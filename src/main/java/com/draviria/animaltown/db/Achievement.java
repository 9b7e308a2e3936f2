package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Google Play achievement and the game event (key, sub key, extra key) that advances it.
 */
@DatabaseTable(tableName = "achievements")
public class Achievement extends BaseDaoEnabled<Achievement, Integer> {

	private static final String TEAM_CHALLENGE_RANK_KEY = "team_challenge_rank";

	private static List<Achievement> achievements = new ArrayList<Achievement>();

	@DatabaseField(columnName = "achievement_id", id = true)
	public int id;

	@DatabaseField(columnName = "achievement_key")
	public String key;

	@DatabaseField(columnName = "sub_key")
	public String subKey;

	@DatabaseField(columnName = "extra_key")
	public String extraKey;

	@DatabaseField(columnName = "google_achievement_id")
	public String googleAchievementId;

	/**
	 * True for an achievement unlocked at once, false for one counted up by increments.
	 */
	@DatabaseField(columnName = "is_unlock")
	public boolean unlock;

	/**
	 * For rank achievements: the worst rank that still unlocks it.
	 */
	@DatabaseField
	public int target;

	public static void intializeAchivements() {
		achievements = AssetHelper.getAllAchievements();
	}

	/**
	 * Reports the event to every achievement with the same keys (a null key matches an empty one).
	 */
	public static void notifyGooglePlayAchievementsIncrements(String key, String subKey, String extraKey, int value) {
		for (Achievement achievement : achievements) {
			if (same(key, achievement.key) && same(subKey, achievement.subKey) && same(extraKey, achievement.extraKey)) {
				achievement.notifyGoogle(value);
			}
		}
	}

	/**
	 * Unlocks the team challenge rank achievements that the rank reaches.
	 */
	public static void notifyGooglePlayAchivementsTCRank(int rank) {
		for (Achievement achievement : achievements) {
			if (TEAM_CHALLENGE_RANK_KEY.equals(achievement.key) && rank > 0 && rank <= achievement.target) {
				achievement.notifyGoogle(1);
			}
		}
	}

	private static boolean same(String value, String column) {
		return value == null ? (column == null || column.equals("")) : value.equals(column);
	}

	private void notifyGoogle(int value) {
		if (KiwiGame.googleServiceListener != null) {
			KiwiGame.googleServiceListener.notify(Config.GoogleServiceTarget.ACHIEVEMENTS,
					unlock ? Config.GoogleServiceAction.UNLOCK : Config.GoogleServiceAction.INCREMENT, googleAchievementId, value);
		}
	}
}
