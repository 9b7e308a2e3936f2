package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Map;

/**
 * What a streak of found pearls in a challenge's grottos gives.
 */
@DatabaseTable(tableName = "streak_rewards")
public class StreakReward extends BaseDaoEnabled<StreakReward, String> {

	@DatabaseField(columnName = "streak_reward_id", id = true)
	public String id;

	@DatabaseField
	public int streak;

	@DatabaseField(columnName = "challenge_grottoid")
	public String challengeGrottoId;

	/**
	 * Id of a resource or collectable.
	 */
	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	/**
	 * Gives the reward to the user, recording the grotto level it was won in.
	 */
	public void addRewardsToUserGame(int grottoId, int levelId) {
		IGameItem item = AssetHelper.getIGameItem(reward);
		if (item != null) {
			Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
			item.addToUserGameItem(quantity, resourceDifference, "grotto_streak", grottoId + "_" + levelId);
			User.updateResourceCount(resourceDifference);
			Map<String, String> extraParams = Utility.getExtraParamMap();
			extraParams.put("minigame_id", "grotto_streak");
			User.addResourceCountFromMinigame(resourceDifference, extraParams);
		}
	}
}
