package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group of assets and quests that is live only between its start and end times.
 */
@DatabaseTable(tableName = "content_bundles")
public class ContentBundle extends BaseDaoEnabled<ContentBundle, String> {

	private static Set<String> liveBundles = new HashSet<String>();

	@DatabaseField(columnName = "bundle_id", id = true)
	public String id;

	@DatabaseField(columnName = "start_time")
	public String startTime;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	private StringToEpochMap specialTimesMap;

	public ContentBundle() {
		specialTimesMap = new StringToEpochMap(this, "startTime", "endTime");
	}

	/**
	 * Recomputes the set of bundles live now.
	 */
	public static void updateLiveBundles() {
		Set<String> live = new HashSet<String>();
		List<ContentBundle> bundles = AssetHelper.getAllContentBundles();
		if (bundles != null) {
			long now = Utility.getCurrentEpochTimeOnServer();
			for (ContentBundle bundle : bundles) {
				if (bundle.getStartTime() <= now && now < bundle.getEndTime()) {
					live.add(bundle.id);
				}
			}
		}
		liveBundles = live;
	}

	public static boolean isLiveBundle(String bundleId) {
		return bundleId != null && liveBundles.contains(bundleId);
	}

	/**
	 * True when the bundle exists and its end time has passed.
	 */
	public static boolean isExpiredBundle(String bundleId) {
		if (bundleId == null || bundleId.equals("")) {
			return false;
		}
		ContentBundle bundle = AssetHelper.getContentBundle(bundleId);
		return bundle != null && bundle.getEndTime() <= Utility.getCurrentEpochTimeOnServer();
	}

	public long getStartTime() {
		return specialTimesMap.getValue("startTime");
	}

	public long getEndTime() {
		return specialTimesMap.getValue("endTime");
	}

	/**
	 * Time left, e.g. "2d 5h", "5h 10m" or "10m".
	 */
	public String getExpiryText() {
		long left = Math.max(0, getEndTime() - Utility.getCurrentEpochTimeOnServer());
		long days = left / 86400;
		long hours = (left % 86400) / 3600;
		long minutes = (left % 3600) / 60;
		if (days > 0) {
			return days + "d " + hours + "h";
		}
		if (hours > 0) {
			return hours + "h " + minutes + "m";
		}
		return minutes + "m";
	}

	/**
	 * The live bundles are read again on the next start.
	 */
	public static void disposeOnFinish() {
		liveBundles.clear();
	}
}
