/*
 * Maps an asset_critters row and groups an asset's critters by critter id. getCritters asks
 * AssetHelper for the asset's rows and keys each one by its critter's id, so when a critter
 * appears twice only the last row returned is kept.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.HashMap;
import java.util.List;

/**
 * A critter of an asset, with the size of the area (in tiles) it roams.
 */
@DatabaseTable(tableName = "asset_critters")
public class AssetCritter extends BaseDaoEnabled<AssetCritter, String> {

	public static final String ASSET_COLUMN_NAME = "asset_id";
	public static final String CRITTER_COLUMN_NAME = "critter_id";

	@DatabaseField(columnName = "asset_critter_id", id = true)
	public String id;

	@DatabaseField(columnName = ASSET_COLUMN_NAME, foreign = true)
	public Asset asset;

	@DatabaseField(columnName = CRITTER_COLUMN_NAME, foreign = true)
	public Critter critter;

	/**
	 * Starts at 1; the stored column value replaces it when a row is loaded.
	 */
	@DatabaseField(columnName = "critter_tile_x")
	public int critterTileX = 1;

	@DatabaseField(columnName = "critter_tile_y")
	public int critterTileY = 1;

	/**
	 * The asset's critters by critter id.
	 */
	public static HashMap<String, AssetCritter> getCritters(Asset asset) {
		HashMap<String, AssetCritter> critters = new HashMap<String, AssetCritter>();
		List<AssetCritter> assetCritters = AssetHelper.getAssetCritter(asset);
		// A null list from the helper gives an empty map.
		if (assetCritters != null) {
			for (AssetCritter assetCritter : assetCritters) {
				critters.put(assetCritter.getCritterId(), assetCritter);
			}
		}
		return critters;
	}

	public String getCritterId() {
		// The foreign critter always carries its id, so no lookup is needed here.
		return critter.id;
	}

	public int getCritterTileX() {
		return critterTileX;
	}

	public int getCritterTileY() {
		return critterTileY;
	}
}
