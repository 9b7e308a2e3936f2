/*
 * Maps an asset_citizens row with ORMLite. The foreign asset and citizen hold only their ids, so
 * each getter fetches the full row through AssetHelper by id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Links a citizen to an asset that produces it.
 */
@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, String> {

	/**
	 * The field annotations below use these same constants, so queries written with them match the
	 * mapped columns.
	 */
	public static final String ASSET_COLUMN_NAME = "asset_id";
	public static final String CITIZEN_COLUMN_NAME = "citizen_id";

	@DatabaseField(columnName = "asset_citizen_id", id = true)
	public String id;

	@DatabaseField(columnName = ASSET_COLUMN_NAME, foreign = true)
	private Asset asset;

	@DatabaseField(columnName = CITIZEN_COLUMN_NAME, foreign = true)
	private Citizen citizen;

	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public Citizen getCitizen() {
		return AssetHelper.getCitizen(citizen.id);
	}
}
