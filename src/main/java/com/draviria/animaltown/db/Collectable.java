/*
 * Maps one collectables row to an inventory item that the crafting code handles as an IGameItem of
 * type COLLECTABLE. Lookups go through AssetHelper. Images are resolved from the id under the
 * doobers folder, with a shared default image as the alternative. Adding to the user forwards the
 * quantity, the resource differences and an optional source and asset id to
 * User.addCollectableCount. Equality and hashing use only the id, so two instances of the same row
 * compare equal.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * An item the user collects and keeps in the inventory, up to maxCount.
 */
@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {

	@DatabaseField(columnName = "collectable_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String grade;

	@DatabaseField(columnName = "max_count")
	public int maxCount;

	/**
	 * A new instance starts at -1 until the column is read.
	 */
	@DatabaseField(columnName = "display_order")
	public int displayOrder = -1;

	@DatabaseField(columnName = "exchange_count")
	public int exchangeCount;

	@DatabaseField(columnName = "trade_unlock_level")
	public int tradeUnlockLevel;

	@DatabaseField
	public String imageZipMd5;

	public static Collectable findById(String collectableId) {
		return AssetHelper.getCollectableById(collectableId);
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * The inventory image, e.g. "data/doobers/shell_inventory.png".
	 */
	public TextureAsset getInventoryTextureAsset() {
		// An id of "shell" gives "shell_inventory.png" under the doobers folder.
		return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + id + "_inventory.png", false);
	}

	public TextureAsset getDefaultInventoryTextureAsset() {
		return TextureAsset.get(Config.ASSET_FOLDER_DEFAULTS + "/inventory.png", false);
	}

	@Override
	public GameItemType getGameItemType() {
		return GameItemType.COLLECTABLE;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The count goes up at once; source and asset go along to the server as extra parameters.
	 */
	@Override
	public void addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourceDifference, String source, String assetId) {
		Map<String, String> extraParams = new HashMap<String, String>();
		// A null source or asset id is left out of the map rather than sent with no value.
		if (source != null) {
			extraParams.put("source", source);
		}
		if (assetId != null) {
			extraParams.put("asset_id", assetId);
		}
		User.addCollectableCount(this, quantity, resourceDifference, extraParams);
	}

	@Override
	public boolean equals(Object obj) {
		// A null id matches nothing, not even the same instance.
		return obj instanceof Collectable && id != null && id.equals(((Collectable) obj).id);
	}

	@Override
	public int hashCode() {
		// Returning 0 for a null id keeps hashCode consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
