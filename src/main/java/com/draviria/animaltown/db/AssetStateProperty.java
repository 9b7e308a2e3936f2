/*
 * Maps asset_state_properties rows. The state is stored as a plain int id rather than a foreign
 * object. getValue reads the rows for one state, level and name through AssetHelper, passing the
 * numbers as strings.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.List;

/**
 * A named value of an asset state at one level (for example its "activitytime").
 */
@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends VerifiableDaoEnabled<AssetStateProperty, Integer> {

	@DatabaseField(columnName = "asset_state_property_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id")
	public int assetStateId;

	@DatabaseField
	public int level;

	@DatabaseField
	public String name;

	@DatabaseField
	public String value;

	public static List<AssetStateProperty> getValue(int assetStateId, int level, String name) {
		return AssetHelper.getAll(AssetStateProperty.class, "asset_state_id", "" + assetStateId, "level", "" + level, "name", name);
	}

	@Override
	public String getMD5HashString() {
		// The empty string keeps the two int ids from being added together: ids 5 and 7 give "57",
		// not 12.
		return id + "" + assetStateId + level + name + value;
	}
}
