package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.StringToEpochMap;

/**
 * A timed feature or sale and the players it is offered to.
 */
@DatabaseTable(tableName = "features_and_sales")
public class FeaturesAndSale extends VerifiableDaoEnabled<FeaturesAndSale, Integer> {

	@DatabaseField(columnName = "features_and_sale_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_name")
	public String featureName;

	@DatabaseField
	public int priority;

	@DatabaseField(columnName = "min_level")
	public int minLevel;

	@DatabaseField(columnName = "trigger_level")
	public String triggerLevel = "";

	@DatabaseField
	public String quest;

	@DatabaseField(columnName = "app_version")
	public String appVersion = "";

	@DatabaseField(columnName = "extra_info")
	public String extraInfo;

	@DatabaseField(columnName = "extra_info2")
	public String extraInfo2;

	@DatabaseField(columnName = "activate_for_both")
	public int activateForBoth;

	@DatabaseField(columnName = "is_payer")
	public int isPayer = 1;

	@DatabaseField(columnName = "start_time")
	public String startTime;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	@DatabaseField(columnName = "install_after_time")
	public String installAfterTime;

	@DatabaseField(columnName = "install_before_time")
	public String installBeforeTime;

	/**
	 * Hours the feature stays on for a player once triggered.
	 */
	@DatabaseField(columnName = "delta_time")
	public int deltaTime;

	/**
	 * Hours after reaching a trigger level before the feature starts.
	 */
	@DatabaseField(columnName = "level_trigger_offset_time")
	public int leveltriggerOffsetTime;

	@DatabaseField(columnName = "supported_location")
	public String supportedLocation;

	private StringToEpochMap specialTimesMap;

	public FeaturesAndSale() {
		specialTimesMap = new StringToEpochMap(this, "startTime", "endTime", "installAfterTime", "installBeforeTime");
	}

	public long getSpecialTime(String key) {
		return specialTimesMap.getValue(key);
	}

	/**
	 * In seconds.
	 */
	public long getDeltaTime() {
		return deltaTime * 3600L;
	}

	/**
	 * In seconds.
	 */
	public long getLeveltriggerOffsetTime() {
		return leveltriggerOffsetTime * 3600L;
	}

	@Override
	public String getMD5HashString() {
		return id + featureName + minLevel + triggerLevel + deltaTime;
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
