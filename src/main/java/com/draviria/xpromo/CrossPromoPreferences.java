package com.draviria.xpromo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cross-promotion settings and counters, kept per game id in the app's preferences. The
 * calls without a context use the game set by the last setGameId.
 */
public class CrossPromoPreferences {
	private static final String PREFS_PREFIX = "xpromo_prefs_";
	private static final String GAME_ID_KEY = "xpromo_game_id";
	private static final String GAME_ENV_KEY = "xpromo_game_env";
	private static Context context = null;
	private static String gameId = null;

	private static SharedPreferences getPrefs(Context ctx, String gameId) {
		return ctx.getSharedPreferences(PREFS_PREFIX + gameId, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getCommonPrefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_PREFIX + "common", Context.MODE_PRIVATE);
	}

	public static void setGameId(Context ctx, String id) {
		context = ctx;
		gameId = id;
		getCommonPrefs(ctx).edit().putString(GAME_ID_KEY, id).commit();
	}

	public static String getGameId(Context ctx) {
		return getCommonPrefs(ctx).getString(GAME_ID_KEY, null);
	}

	public static void setEnv(Context ctx, boolean isProd) {
		getCommonPrefs(ctx).edit().putString(GAME_ENV_KEY, "" + isProd).commit();
	}

	/**
	 * "true" for production, "false" otherwise, also when never set.
	 */
	public static String getGameEnv(Context ctx) {
		return getCommonPrefs(ctx).getString(GAME_ENV_KEY, "false");
	}

	public static void setValueForTheKey(Context ctx, String gameId, String key, String value) {
		getPrefs(ctx, gameId).edit().putString(key, value).commit();
	}

	/**
	 * The stored value, or defaultValue when none is stored or when it does not match regex (a
	 * null regex accepts any value).
	 */
	public static String getValueForTheKey(Context ctx, String gameId, String key, String regex, String defaultValue) {
		String value = getPrefs(ctx, gameId).getString(key, null);
		if (value == null || (regex != null && !value.matches(regex))) {
			return defaultValue;
		}
		return value;
	}

	public static String getUserId() {
		return getValue("user_id", null, null);
	}

	public static String getEmailId() {
		return getValue("email_id", null, null);
	}

	public static String getDeviceId() {
		return getValue("device_id", null, null);
	}

	public static String getCountForDeal(String dealId) {
		return getValue(Config.getDealCountKey(dealId), "\\d+", "0");
	}

	public static void setCountForDeal(String dealId, String count) {
		if (context != null) {
			setValueForTheKey(context, gameId, Config.getDealCountKey(dealId), count);
		}
	}

	/**
	 * Stores now, in epoch seconds, as the time the last ad was served.
	 */
	public static void setEpochOfAd() {
		if (context != null) {
			setValueForTheKey(context, gameId, "ad_served_epoch", "" + System.currentTimeMillis() / 1000);
		}
	}

	private static String getValue(String key, String regex, String defaultValue) {
		return context == null ? defaultValue : getValueForTheKey(context, gameId, key, regex, defaultValue);
	}
}
