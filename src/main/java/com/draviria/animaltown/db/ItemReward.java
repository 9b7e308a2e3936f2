/*
 * Maps one item_rewards row; the reward name and its two factors are private and reachable only
 * through read-only getters, while itemId and itemQuantity stay public fields.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What an upgradable item adds to (or multiplies) a production rate.
 */
@DatabaseTable(tableName = "item_rewards")
public class ItemReward extends BaseDaoEnabled<ItemReward, String> {

	@DatabaseField(columnName = "item_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "itemid")
	public String itemId;

	@DatabaseField(columnName = "reward_name")
	private String rewardName;

	/**
	 * The getters return both factors unchanged as stored ints; this class applies neither the
	 * addition nor the multiplication.
	 */
	@DatabaseField(columnName = "addition_factor")
	private int additionFactor;

	@DatabaseField(columnName = "multiplication_factor")
	private int multiplicationFactor;

	@DatabaseField(columnName = "item_quantity")
	public int itemQuantity;

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardAdditionFactor() {
		return additionFactor;
	}

	public int getRewardMultiplicationFactor() {
		return multiplicationFactor;
	}
}
