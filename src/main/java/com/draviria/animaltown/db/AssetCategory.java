package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.TextureAsset;

import java.util.List;

/**
 * Category of assets (houses, debris, ...). Outside the default location the ids carry the
 * location prefix, as in "loc_snow_houses".
 */
@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> {

	@DatabaseField(columnName = "asset_category_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "main_resource")
	public String mainResource;

	@DatabaseField(columnName = "speed_up_resource")
	public String speedUpResource;

	@DatabaseField(columnName = "actor_class")
	public String actorClass;

	@DatabaseField(columnName = "hidden_in_market")
	public boolean hiddenInMarket;

	@DatabaseField(columnName = "single_asset")
	public boolean singleAsset;

	@DatabaseField
	public boolean walkable;

	private TextureAsset marketCategoryAsset;

	/**
	 * The category id at the current location, e.g. "loc_snow_houses" for "houses".
	 */
	public static String getAssetCategoryByLocation(String categoryName) {
		return Config.CURRENT_LOCATION.getPrefix() + categoryName;
	}

	public static AssetCategory getCategory(Config.AssetCategoryName categoryName) {
		return AssetHelper.getAssetCategory(getAssetCategoryByLocation(categoryName.getName()));
	}

	public static List<Asset> getAllAssets(Config.AssetCategoryName categoryName) {
		return AssetHelper.getAllAssetsForCategory(getAssetCategoryByLocation(categoryName.getName()));
	}

	/**
	 * With location, the id must be the named category of the current location; without, the
	 * current location's prefix is ignored.
	 */
	public boolean equals(Config.AssetCategoryName categoryName, boolean withLocation) {
		if (withLocation) {
			return id.equals(getAssetCategoryByLocation(categoryName.getName()));
		}
		return Config.CURRENT_LOCATION.removeLocationPrefix(id).equals(categoryName.getName());
	}

	public boolean isSpecialCategory() {
		for (Config.AssetCategoryName special : Config.SPECIAL_CATEGORIES) {
			if (equals(special, false)) {
				return true;
			}
		}
		return false;
	}

	public boolean isSingleAssetCategory() {
		return singleAsset;
	}

	public boolean isHiddenInMarket() {
		return hiddenInMarket;
	}

	public boolean isWalkable() {
		return walkable;
	}

	/**
	 * The resource the category's assets mainly produce; null when none is stored.
	 */
	public DbResource.Resource getMainResource() {
		return DbResource.Resource.findResource(mainResource);
	}

	/**
	 * The resource paid to speed up the category's activities; gold unless another is stored.
	 */
	public DbResource.Resource getSpedResource() {
		DbResource.Resource resource = DbResource.Resource.findResource(speedUpResource);
		return resource != null ? resource : DbResource.Resource.GOLD;
	}

	/**
	 * The actor class named for the category, or null to let the asset choose its actor.
	 */
	@SuppressWarnings("unchecked")
	public Class<? extends PlaceableActor> getActorClass() {
		if (actorClass == null || actorClass.equals("")) {
			return null;
		}
		try {
			return (Class<? extends PlaceableActor>) Class.forName(PlaceableActor.class.getPackage().getName() + "." + actorClass);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * The category's shop button image, "market/<id>.png".
	 */
	public TextureAsset getMarketCategoryAsset() {
		if (marketCategoryAsset == null) {
			marketCategoryAsset = TextureAsset.get("market/" + id + ".png", false);
		}
		return marketCategoryAsset;
	}

	/**
	 * A single-asset category shows an asset only until it is placed, so the open shop rebuilds
	 * the category.
	 */
	public void checkAndRepopulateShopCategory() {
		if (isSingleAssetCategory() && KiwiGame.uiStage != null && KiwiGame.uiStage.market != null) {
			KiwiGame.uiStage.market.rePopulateCategory(id);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AssetCategory && id != null && id.equals(((AssetCategory) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
