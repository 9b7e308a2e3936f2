/*
 * Maps an asset_craftitems row with ORMLite. Its two foreign fields hold only ids, so each getter
 * fetches the full asset or craft item through AssetHelper by that id.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * Links a craft asset to one item that it can make.
 */
@DatabaseTable(tableName = "asset_craftitems")
public class AssetCraftitem extends BaseDaoEnabled<AssetCraftitem, Integer> {

	@DatabaseField(columnName = "asset_craftitem_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "craftitem_id", foreign = true)
	private Craftitem craftitem;

	/**
	 * The dbType argument picks which database AssetHelper reads the asset from.
	 */
	public Asset getAsset(GenericDbHelper.DbType dbType) {
		return AssetHelper.getAsset(dbType, asset.id);
	}

	public Craftitem getCraftitem() {
		return AssetHelper.getCraftitem(craftitem.id);
	}
}
