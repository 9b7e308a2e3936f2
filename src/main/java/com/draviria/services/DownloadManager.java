package com.draviria.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the on-demand downloads that were requested, with the time of the request, in the app's
 * preferences, so that ones left pending by an earlier run can be dropped.
 */
public class DownloadManager {
	private static final String PREFS_SUFFIX = ".on_demand_downloads";

	static void addOnDemandPendingDownload(Context context, int downloadId) {
		getPrefs(context).edit().putLong("" + downloadId, System.currentTimeMillis()).commit();
	}

	/**
	 * Drops the on-demand downloads requested more than maxAgeMillis ago.
	 */
	public static void clearOnDemandPendingDownloads(Context context, long maxAgeMillis) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		long now = System.currentTimeMillis();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (!(entry.getValue() instanceof Long) || now - (Long) entry.getValue() > maxAgeMillis) {
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(context.getPackageName() + PREFS_SUFFIX, Context.MODE_PRIVATE);
	}
}
