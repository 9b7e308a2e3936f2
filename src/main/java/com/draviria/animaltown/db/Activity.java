package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.TextureAsset;

/**
 * An activity that takes an asset state to its next state (harvest, upgrade, break, ...). The id
 * is the activity name.
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {

	/**
	 * Where a helper stands while doing the activity; only the default place is known.
	 */
	public enum HelperPosition {
		DEFAULT
	}

	public static final String UPGRADE = Config.ActivityName.UPGRADE.getName();

	@DatabaseField(columnName = "activity_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName = "is_auto")
	public boolean auto;

	@DatabaseField(columnName = "is_limited_harvest")
	public boolean limitedHarvest;

	@DatabaseField(columnName = "helper_action")
	public String helperAction;

	@DatabaseField(columnName = "helper_position")
	public String helperPosition;

	public static Activity findActivity(Config.ActivityName activityName) {
		return AssetHelper.getActivity(activityName.getName());
	}

	/**
	 * True when this is the activity that leaves the given state.
	 */
	public boolean isNextActivity(AssetState state) {
		return state != null && state.getActivity() != null && state.getActivity().id.equals(id);
	}

	public boolean isAuto() {
		return auto;
	}

	public boolean isLimitedHarvest() {
		return limitedHarvest;
	}

	public boolean isBreak() {
		return id.equals(Config.ActivityName.BREAK.getName());
	}

	public boolean isHarvest() {
		return id.equals(Config.ActivityName.HARVEST.getName());
	}

	public boolean isPostContract() {
		return id.equals(Config.ActivityName.POSTCONTRACT.getName());
	}

	public boolean isUpgrade() {
		return id.equals(UPGRADE);
	}

	/**
	 * The stored position, or DEFAULT when none (or an unknown one) is stored.
	 */
	public HelperPosition getHelperPosition() {
		for (HelperPosition position : HelperPosition.values()) {
			if (position.name().equalsIgnoreCase(helperPosition)) {
				return position;
			}
		}
		return HelperPosition.DEFAULT;
	}

	/**
	 * The callout icon of the activity, for example "actions/loc_snow_harvest.png" with the prefix
	 * "loc_snow_".
	 */
	public UiAsset getActionIconTextureAsset(String customImagePath) {
		// An image's own path (data/doobers/callout_default.png) is the icon itself.
		if (customImagePath != null && customImagePath.endsWith(".png")) {
			return new UiAsset(TextureAsset.get(customImagePath, false));
		}
		String prefix = customImagePath == null ? "" : customImagePath;
		return new UiAsset(TextureAsset.get("actions/" + prefix + id + ".png", false));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Activity && id != null && id.equals(((Activity) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
