package com.draviria.game.utils;

import com.draviria.android.AndroidUserPreference;
import com.draviria.crashreport.ICustomExceptionHandler;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * Marks in the preferences that the app crashed, so the next start knows the last run ended in a
 * crash.
 */
public class ATCustomExceptionHandler implements ICustomExceptionHandler {
	@Override
	public void onUncaughtException(Thread thread, Throwable throwable) {
		UserPreference preferences = Utilities.getUserPreferences();
		if (preferences != null) {
			preferences.put(AndroidUserPreference.APP_CRASHED, true);
		}
	}
}
