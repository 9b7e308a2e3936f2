/*
 * Carries the server's diff reply into the client: the inherited market content plus the player's
 * own state, mostly public fields filled from the reply. Only update reads any of them, writing
 * the content rows through the inherited update and then recording version as the database's
 * market version. The market version is written after the rows, so a failure while writing rows
 * leaves the older version in place.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.events.UserDetail;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialUser;

/**
 * The server's answer to a diff request: the content rows of MarketWrapper at market version
 * "version", plus the player's own state.
 */
public class UserDataWrapper extends MarketWrapper {

	/**
	 * Market version of the content rows; zero or less means no version is recorded after the rows
	 * are written.
	 */
	public long version;

	public UserAsset[] userAssets;
	public long userAssetVersion;
	public long userAssetVersionCS;
	public UserExpansion[] userExpansions;
	public UserNeighborGift[] userNeighborGifts;
	public UserResource[] userResources;
	public UserCollectable[] userCollectables;
	public String userLevels;
	public UserQuest[] userQuests;
	public UserQuestTask[] userQuestTasks;
	public UserAnimalHelper[] userAnimalHelpers;
	public UserChallenge[] userChallenges;
	public TeamChallenge[] teamChallenges;
	public UserSeason[] userSeasons;
	public UserDailyBonus userDailyBonus;
	public UserFeaturesAndSale[] userFeaturesAndSales;
	public UserFeatureMetaData[] userFeatureMetaDatas;
	public Integer[] userSegmentAction;
	public UserSocialData userSocialData;
	public SocialUser[] userSocialProfiles;
	public AllNeighborsDetail[] userAllNeighborDetails;
	public PendingSocialGift[] pendingSocialGifts;
	public UserSocialGift[] userSocialGifts;
	public SocialUser[] aroundMe;
	public UserRequestLog userRequestLog;
	public UserDetail userDetail;
	public String userCreationtime;
	public String userShard;
	public String userSocialShard;
	public long maxUserAssetIdOnServer;
	public long maxUserTeamIdOnServer;
	public long serverEpochTimeAtSessionStart;
	public int payerFlag;
	public int hackerFlag;
	public int segmentEndTime;
	public int userRating;
	public int trophiesForAboveTier;
	public int trophiesForMyTier;
	public String neighborStat;
	public String neighborLevel;
	public int neighborRating;

	/**
	 * Writes the content rows into the given database at this wrapper's version, which the
	 * database's market version then names. A failure is printed and reported as nothing written.
	 */
	public boolean update(GenericDbHelper.DbType type) {
		try {
			// The inherited writer's result is what the caller gets, unless the market version
			// write below throws.
			boolean updated = update(type, version);
			// A long field defaults to 0, so a reply without a version still writes rows but
			// leaves the stored market version alone.
			if (version > 0) {
				MarketVersion marketVersion = new MarketVersion();
				// Keyed by the client's version string, so each build keeps one market version row
				// that createOrUpdate overwrites rather than duplicates.
				marketVersion.id = Config.VERSION_STRING;
				marketVersion.version = version;
				AssetHelper.getDao(type, MarketVersion.class).createOrUpdate(marketVersion);
			}
			return updated;
		} catch (Exception e) {
			// Any exception, including one from the market version write after the rows were
			// stored, ends here and gives false.
			e.printStackTrace();
			return false;
		}
	}
}
