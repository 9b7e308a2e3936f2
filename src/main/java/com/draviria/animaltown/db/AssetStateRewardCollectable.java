package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * An item that the activity leaving an asset state may give, at one level, with its probability.
 */
@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends VerifiableDaoEnabled<AssetStateRewardCollectable, Integer> {

	public enum RewardType {
		COLLECTIBLE
	}

	@DatabaseField(columnName = "asset_state_reward_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;

	@DatabaseField
	private int level;

	/**
	 * Id of the rewarded item.
	 */
	@DatabaseField
	private String collectable;

	@DatabaseField(columnName = "reward_type")
	private String rewardType;

	@DatabaseField
	public int quantity;

	@DatabaseField
	private float probability;

	public AssetStateRewardCollectable() {
	}

	public AssetStateRewardCollectable(int id, AssetState assetState, int level, String collectable, int quantity, float probability) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		this.collectable = collectable;
		this.rewardType = RewardType.COLLECTIBLE.name();
		this.quantity = quantity;
		this.probability = probability;
	}

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		return AssetHelper.getAssetState(type, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	public String getCollectable() {
		return collectable;
	}

	public float getProbability() {
		return probability;
	}

	/**
	 * Null when the stored type is empty or unknown.
	 */
	public RewardType getRewardType() {
		for (RewardType type : RewardType.values()) {
			if (type.name().equalsIgnoreCase(rewardType)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The rewarded item, a Collectable for a collectible reward; null for other types.
	 */
	public Object getReward() {
		return getRewardType() == RewardType.COLLECTIBLE ? AssetHelper.getCollectableById(collectable) : null;
	}

	@Override
	public String getMD5HashString() {
		return id + "" + assetState.id + level + collectable + quantity;
	}
}
