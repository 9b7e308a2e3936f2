package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.List;

/**
 * A player-rating season: the team challenges of a season add to the players' ratings, and the
 * rank at the season's end decides the tier and its rewards.
 */
@DatabaseTable(tableName = "seasons")
public class Season extends BaseDaoEnabled<Season, String> {

	/**
	 * The season running at game start, set once the player's seasons are loaded.
	 */
	public static Season currentSeason;

	@DatabaseField(id = true, columnName = "season_id")
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "start_time")
	public String startTime;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	private StringToEpochMap specialTimesMap;

	public Season() {
		specialTimesMap = new StringToEpochMap(this, "startTime", "endTime");
	}

	public long getSpecialTime(String key) {
		return specialTimesMap.getValue(key);
	}

	/**
	 * The season whose start and end hold the server's time now, or null.
	 */
	public static Season currentSeason() {
		long now = Utility.getCurrentEpochTimeOnServer();
		List<Season> seasons = AssetHelper.getAllSeasons();
		if (seasons != null) {
			for (Season season : seasons) {
				if (season.getSpecialTime("startTime") <= now && season.getSpecialTime("endTime") >= now) {
					return season;
				}
			}
		}
		return null;
	}

	/**
	 * Of the seasons already over, the one that ended last, or null.
	 */
	public static Season lastEndedSeason() {
		long now = Utility.getCurrentEpochTimeOnServer();
		Season last = null;
		List<Season> seasons = AssetHelper.getAllSeasons();
		if (seasons != null) {
			for (Season season : seasons) {
				long end = season.getSpecialTime("endTime");
				if (end < now && (last == null || end > last.getSpecialTime("endTime"))) {
					last = season;
				}
			}
		}
		return last;
	}

	public static void disposeOnFinish() {
		currentSeason = null;
	}
}
