/*
 * Maps an asset_state_collectables row: for one asset state and level, the quantity of a
 * collectable that is needed. The state and the collectable are looked up through AssetHelper only
 * when requested, the state by id in the chosen database.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * Collectables needed for the activity that leaves an asset state, at one level.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends VerifiableDaoEnabled<AssetStateCollectable, Integer> {

	@DatabaseField(columnName = "asset_state_collectable_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField(columnName = "collectable_id")
	private String collectableId;

	@DatabaseField
	public int quantity;

	public AssetState getAssetState(GenericDbHelper.DbType type) {
		return AssetHelper.getAssetState(type, assetState.id);
	}

	public int getLevel() {
		return level;
	}

	public String getCollectableId() {
		return collectableId;
	}

	public Collectable getCollectable() {
		return AssetHelper.getCollectableById(collectableId);
	}

	@Override
	public String getMD5HashString() {
		// The empty string after the int id makes every following value join as text. Without it,
		// a numeric state id would be added to the id instead.
		return id + "" + assetState.id + level + collectableId + quantity;
	}
}
