package com.draviria.animaltown.db;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.Random;

/**
 * A reward that a feature (mini game, ...) can give: "quantity" of the resource "reward".
 */
@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends VerifiableDaoEnabled<FeatureReward, Integer> {

	private static final Random random = new Random();

	@DatabaseField(columnName = "feature_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_type")
	public String featureType;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int probability;

	@DatabaseField
	public String imagename;

	public DbResource.Resource getReward() {
		return DbResource.Resource.findResource(reward);
	}

	/**
	 * One reward of the feature type, drawn by the rewards' probability weights from the given
	 * list, or from all rewards of the type when the list is null. Null when there are none.
	 */
	public static FeatureReward getFeatureReward(List<FeatureReward> rewards, String featureType) {
		if (rewards == null) {
			rewards = AssetHelper.getFeaturedRewards(featureType);
		}
		if (rewards == null || rewards.isEmpty()) {
			return null;
		}
		int total = 0;
		for (FeatureReward featureReward : rewards) {
			total += Math.max(0, featureReward.probability);
		}
		if (total == 0) {
			return rewards.get(random.nextInt(rewards.size()));
		}
		int pick = random.nextInt(total);
		for (FeatureReward featureReward : rewards) {
			pick -= Math.max(0, featureReward.probability);
			if (pick < 0) {
				return featureReward;
			}
		}
		return rewards.get(rewards.size() - 1);
	}

	@Override
	public String getMD5HashString() {
		return id + featureType + reward + quantity;
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
