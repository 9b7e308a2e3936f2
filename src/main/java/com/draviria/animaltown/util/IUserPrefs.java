package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.util.UserPreference;

/**
 * Preference keys of the game. A key can be split per item (a quest or challenge id) by a
 * suffix; "" gives the plain key. The "OnInit" forms go straight to the device's preferences, for
 * use before the user is loaded; the "OnServer" forms also store the change on the server.
 */
public enum IUserPrefs {
	BACKGROUND_DIFF_REPEATE_INTERVAL, BACKGROUND_DIFF_ROLLOUT_PERCENT, BACKGROUND_DIFF_START_AFTER,
	CHALLENGE_SCORE_BALANCE, DB_DOWNLOAD_ROLLOUT_PERCENT, DB_DOWNLOAD_START_AFTER_KEY,
	DB_DOWNLOAD_TIME_OUT_KEY, DISPLAY_COUNT, FORCE_CDN_DB_DOWNLOAD, IS_HD_SUPPORT_ON,
	IS_STATIC_DB_COPY_SET, LAST_ACTIVE_TIME, LAST_HIBERNATE_TIME, LAST_USER_MARKET_VERSION, LOAD_TIME,
	MIN_APP_DIFF_UPDATED, PENDING_DOWNLOAD_VERSION, POINTER_DISABLED_ACTORS, PREVIOUS_MEMORY_GAME_TIME,
	SESSION_KEY, STATIC_DIFF_URL, TC_GROTTO_GUE_SEEN, TC_GROTTO_LEVEL, TC_STREAK_REWARDS,
	TC_UNLOCKED_PATTERNS;

	public String getKey(String suffix) {
		return suffix == null || suffix.length() == 0 ? name().toLowerCase() : name().toLowerCase() + "_" + suffix;
	}

	public String getPrefsValue(String suffix, String defaultValue) {
		return User.getPreference(getKey(suffix), defaultValue);
	}

	public boolean getPrefsValue(String suffix, boolean defaultValue) {
		return User.getBooleanPreference(getKey(suffix), defaultValue);
	}

	public void setPrefsValue(String suffix, String value) {
		User.setPreference(getKey(suffix), value);
	}

	public void setPrefsValue(String suffix, boolean value) {
		User.setPreference(getKey(suffix), value);
	}

	public String getPrefsValueOnInit(String suffix, String defaultValue) {
		return devicePreferences().getString(getKey(suffix), defaultValue);
	}

	public void setPrefsValueOnInit(String suffix, String value) {
		devicePreferences().put(getKey(suffix), value);
	}

	public void setPrefsValueOnServer(String suffix, String value) {
		setPrefsValue(suffix, value);
		ServerApi.addUserPreferencesOnServer(getKey(suffix), value, true);
	}

	public void removeOnServer(String suffix) {
		User.getUserPreferences().remove(getKey(suffix));
		ServerApi.deleteUserPreferencesOnServer(getKey(suffix), true);
	}

	private static UserPreference devicePreferences() {
		return KiwiGame.deviceApp.getPreference();
	}
}
