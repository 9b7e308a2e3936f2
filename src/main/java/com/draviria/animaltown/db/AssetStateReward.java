/*
 * Maps asset_state_rewards rows and can also build a reward in code. The state is a foreign field
 * with only its id filled, so getAssetState reads the full state from the chosen database. The
 * resource is auto-refreshed and read directly.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * Resource given when the activity of an asset state completes, at one level; probability is
 * used where only one of the rewards is drawn.
 */
@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends VerifiableDaoEnabled<AssetStateReward, Integer> {

	public static final String LEVEL_COLUMN = "level";

	@DatabaseField(columnName = "asset_state_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField(columnName = LEVEL_COLUMN)
	private int level;

	@DatabaseField(columnName = "resource_id", foreign = true, foreignAutoRefresh = true)
	private DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public float probability;

	/**
	 * No-argument constructor that ORMLite uses to create the rows it loads.
	 */
	public AssetStateReward() {
	}

	/**
	 * Builds a reward in code; probability is left at 0.
	 */
	public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resource, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.level = level;
		// The enum resource is turned into its DbResource row through its absolute name, so
		// getResource and getResourceId work as they do for a loaded row.
		this.resource = DbResource.findById(resource.getAbsoluteName());
		this.quantity = quantity;
	}

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		return AssetHelper.getAssetState(type, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	public DbResource getDbResource() {
		return resource;
	}

	public DbResource.Resource getResource() {
		return resource.getResource();
	}

	public String getResourceId() {
		return resource.id;
	}

	@Override
	public String getMD5HashString() {
		return id + "" + assetState.id + level + resource.id + quantity;
	}
}
