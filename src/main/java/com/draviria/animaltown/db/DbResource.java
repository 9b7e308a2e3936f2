package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

/**
 * A resource row (silver, gold, xp, ...); its id is the lower-case name of a Resource.
 */
@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem {

	public static final String RESOURCEID_COLUMN_NAME = "resource_id";

	/**
	 * The resources the game counts; a location variant ("loc_snow_silver") has no constant of
	 * its own.
	 */
	public enum Resource {
		XP, GOLD, AXE, HAPPINESS, SILVER, ENERGY, CHEER;

		/**
		 * The resource id, e.g. "silver".
		 */
		public String getAbsoluteName() {
			return Utility.toLowerCase(name());
		}

		public String getName() {
			return getAbsoluteName();
		}

		/**
		 * For display, e.g. "Silvers".
		 */
		public String getCamelNamePlural() {
			String name = getAbsoluteName();
			return Utility.toUpperCase(name.substring(0, 1)) + name.substring(1) + "s";
		}

		/**
		 * The icon of the resource bar on top of the shop.
		 */
		public UiAsset getShopHeaderAsset() {
			return new UiAsset(TextureAsset.get("shop/header_" + getAbsoluteName() + ".png", false));
		}

		/**
		 * The resource's button on the hud, e.g. "hud/silver_activated.png".
		 */
		public UiAsset getHudAsset(UiAsset.UiAssetType assetType) {
			return new UiAsset(TextureAsset.get("hud/" + getAbsoluteName() + "_" + Utility.toLowerCase(assetType.name()) + ".png", false));
		}

		/**
		 * The icon beside a reward in the shop.
		 */
		public TextureAsset getMarketRewardIcon() {
			return TextureAsset.get("market/reward_" + getAbsoluteName() + ".png", false);
		}

		/**
		 * The image of the resource flying to the bar when it is collected.
		 */
		public TextureAsset getDooberTextureAsset() {
			return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + getAbsoluteName() + ".png", false);
		}

		public TextureAsset getDefaultDooberTextureAsset() {
			return TextureAsset.get(Config.ASSET_FOLDER_DEFAULTS + "/doober.png", false);
		}

		public Resource getLocationResource() {
			return Config.CURRENT_LOCATION.getLocationResource(this);
		}

		public Resource getBaseResource() {
			return Config.CURRENT_LOCATION.getBaseResource(this);
		}

		/**
		 * The resource with this id, or null for an empty or unknown id.
		 */
		public static Resource findResource(String resourceId) {
			if (resourceId == null) {
				return null;
			}
			for (Resource resource : values()) {
				if (resource.getAbsoluteName().equalsIgnoreCase(resourceId)) {
					return resource;
				}
			}
			return null;
		}
	}

	@DatabaseField(columnName = RESOURCEID_COLUMN_NAME, id = true)
	public String id;

	@DatabaseField
	private String name;

	public static DbResource findById(String resourceId) {
		return AssetHelper.getDbResource(resourceId);
	}

	/**
	 * Throws IllegalArgumentException for an id that is no Resource.
	 */
	public static Resource findByResourceId(String resourceId) {
		return Resource.valueOf(Utility.toUpperCase(resourceId));
	}

	public Resource getResource() {
		return Resource.findResource(id);
	}

	@Override
	public GameItemType getGameItemType() {
		return GameItemType.RESOURCE;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addToUserGameItem(int quantity, Map<Resource, Integer> resourceDifference, String source, String assetId) {
		Resource resource = getResource();
		Integer current = resourceDifference.get(resource);
		resourceDifference.put(resource, (current == null ? 0 : current) + quantity);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DbResource && id != null && id.equals(((DbResource) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
