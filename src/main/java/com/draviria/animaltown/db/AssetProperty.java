/*
 * Maps asset_properties rows and offers three ways to read them: all of an asset's rows, the rows
 * whose name begins with a prefix, and the rows for one level and name. The first and last go
 * through AssetHelper's column-value filters, with the level passed as a string. The prefix read
 * builds its own ORMLite LIKE query.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named value of an asset at one level (for example "min_game_level" of level 3).
 */
@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends VerifiableDaoEnabled<AssetProperty, Integer> {

	@DatabaseField(columnName = "asset_property_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField
	public int level;

	@DatabaseField
	public String name;

	@DatabaseField
	public String value;

	public String getName() {
		return name;
	}

	public static List<AssetProperty> getValues(String assetId) {
		return AssetHelper.getAll(AssetProperty.class, "asset_id", assetId);
	}

	/**
	 * The asset's properties whose name starts with the prefix; an empty list on failure.
	 */
	public static List<AssetProperty> getValues(String assetId, String namePrefix) {
		try {
			QueryBuilder<AssetProperty, Integer> queryBuilder = AssetHelper.getAssetPropertyDao().queryBuilder();
			// Appending % turns the name into a prefix match, so "min_" matches "min_game_level".
			queryBuilder.where().eq("asset_id", assetId).and().like("name", namePrefix + "%");
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<AssetProperty>();
		}
	}

	/**
	 * Returns a list rather than one value, so the caller must handle finding no row or several
	 * rows.
	 */
	public static List<AssetProperty> getValue(String assetId, int level, String name) {
		return AssetHelper.getAll(AssetProperty.class, "asset_id", assetId, "level", "" + level, "name", name);
	}

	@Override
	public String getMD5HashString() {
		return id + assetId + level + name + value;
	}
}
