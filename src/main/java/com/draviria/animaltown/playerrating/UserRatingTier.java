package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * A tier of a season's leaderboard: the players ranked from start_rank to end_rank.
 */
@DatabaseTable(tableName = "user_rating_tiers")
public class UserRatingTier extends BaseDaoEnabled<UserRatingTier, String> {

	@DatabaseField(id = true, columnName = "tier_id")
	public String id;

	@DatabaseField
	public String season;

	@DatabaseField(columnName = "tier_name")
	public String tierName;

	@DatabaseField(columnName = "start_rank")
	public long startRank;

	@DatabaseField(columnName = "end_rank")
	public long endRank;

	/**
	 * The ribbon of the tier, downloaded with the season's images.
	 */
	public static UiAsset getRewardAsset(String seasonId, String tierId) {
		return new UiAsset(TextureAsset.get("data/ui/playerrating/" + seasonId + "/" + tierId + "_ribbon.png", false));
	}
}
