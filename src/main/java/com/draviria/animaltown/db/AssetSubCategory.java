/*
 * Maps one asset_sub_categories row to a shop tab that belongs to a parent category and can be
 * hidden from the market. The parent category is fetched through AssetHelper when only its id was
 * loaded, and the tab's button texture is built from the id and cached on first use.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.TextureAsset;

/**
 * A tab inside a shop category.
 */
@DatabaseTable(tableName = "asset_sub_categories")
public class AssetSubCategory extends BaseDaoEnabled<AssetSubCategory, String> {

	@DatabaseField(columnName = "asset_sub_category_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;

	@DatabaseField(columnName = "hidden_in_market")
	public boolean hiddenInMarket;

	private TextureAsset marketCategoryAsset;

	public AssetCategory getAssetCategory() {
		// ORMLite fills only the id of a foreign field it does not refresh, so a null name marks a
		// category that still has to be loaded.
		if (assetCategory != null && assetCategory.name == null) {
			assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
		}
		return assetCategory;
	}

	public boolean isHiddenInMarket() {
		return hiddenInMarket;
	}

	/**
	 * The tab's button image, "market/<id>.png".
	 */
	public TextureAsset getMarketCategoryAsset() {
		// The texture is kept in a field with no column, so each instance resolves it at most
		// once; an id of "farm" gives "market/farm.png".
		if (marketCategoryAsset == null) {
			marketCategoryAsset = TextureAsset.get("market/" + id + ".png", false);
		}
		return marketCategoryAsset;
	}
}
