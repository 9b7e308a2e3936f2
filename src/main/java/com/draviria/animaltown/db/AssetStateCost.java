/*
 * Maps an asset_state_costs row: the resource and quantity paid at one level for an asset state's
 * activity. The resource is auto-refreshed and returned as loaded. getRequiredGameItems wraps it
 * in the same map shape that Craftitem gives.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.HashMap;
import java.util.Map;

/**
 * Resource price of the activity that leaves an asset state, at one level.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends VerifiableDaoEnabled<AssetStateCost, Integer> {

	@DatabaseField(columnName = "asset_state_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true)
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField(columnName = "resource_id", foreign = true, foreignAutoRefresh = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	public AssetState getAssetState() {
		return assetState;
	}

	public int getLevel() {
		return level;
	}

	public DbResource getDbResourceType() {
		return resource;
	}

	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> items = new HashMap<IGameItem, Integer>();
		// The map always has exactly one entry, keyed by the stored DbResource; for example, 50 of
		// that resource.
		items.put(resource, quantity);
		return items;
	}

	@Override
	public String getMD5HashString() {
		// A null state adds an empty string to the hash instead of failing.
		return id + "" + (assetState == null ? "" : assetState.id) + level + resource.id + quantity;
	}
}
