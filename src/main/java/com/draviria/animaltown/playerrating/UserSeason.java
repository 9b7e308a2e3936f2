package com.draviria.animaltown.playerrating;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's standing in one season, as the server sends it: the rating the season started
 * from, the rank reached and whether its rewards were given.
 */
public class UserSeason {

	public static List<UserSeason> userSeasons = new ArrayList<UserSeason>();

	public String seasonId;
	public int baseRating;
	public long rank;
	public String status;
	public int lastUpdatedRating;

	public enum UserSeasonStatus {
		INITIALIZED("initialized"), REWARDED("rewarded");

		private final String name;

		UserSeasonStatus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public UserSeason() {
	}

	public UserSeason(String seasonId, int baseRating, long rank, String status) {
		this.seasonId = seasonId;
		this.baseRating = baseRating;
		this.rank = rank;
		this.status = status;
	}

	public static UserSeason getUserSeasonById(String seasonId) {
		for (UserSeason userSeason : userSeasons) {
			if (userSeason.seasonId != null && userSeason.seasonId.equals(seasonId)) {
				return userSeason;
			}
		}
		return null;
	}

	/**
	 * The rating the player started the season with; 0 for a season not played yet.
	 */
	public static int getBaseRatingForSeason(String seasonId) {
		UserSeason userSeason = getUserSeasonById(seasonId);
		return userSeason == null ? 0 : userSeason.baseRating;
	}

	public static void disposeOnFinish() {
		userSeasons.clear();
	}
}
