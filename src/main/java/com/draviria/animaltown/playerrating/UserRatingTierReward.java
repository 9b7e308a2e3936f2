package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * What players of a tier win at the end of its season: "amount" of "reward" (a resource,
 * collectable or boost, as reward_type says); a boost lasts "duration" hours after the season.
 */
@DatabaseTable(tableName = "user_rating_tier_rewards")
public class UserRatingTierReward extends BaseDaoEnabled<UserRatingTierReward, String> {

	@DatabaseField(id = true, columnName = "tier_reward_id")
	public String id;

	@DatabaseField
	public String tierid;

	@DatabaseField(columnName = "reward_type")
	public String rewardType;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int amount;

	@DatabaseField
	public int duration;

	/**
	 * Epoch time when the reward runs out: the season's end plus duration hours.
	 */
	public long getEndTime() {
		UserRatingTier tier = AssetHelper.getUserRatingTier(tierid);
		Season season = tier == null ? null : AssetHelper.getSeasonById(tier.season);
		return (season == null ? 0 : season.getSpecialTime("endTime")) + duration * 3600L;
	}
}
