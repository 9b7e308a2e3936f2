package com.draviria.crashreport;

import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Files crash reports as exception events, with the log lines kept by AndroidCustomLogger, and
 * installs the handler that reports uncaught exceptions.
 */
public class ErrorReporterWrapper {
	private static ErrorReporterWrapper instance;

	public static synchronized ErrorReporterWrapper getInstance() {
		if (instance == null) {
			instance = new ErrorReporterWrapper();
		}
		return instance;
	}

	/**
	 * The game's handler runs first, then the report is sent, then the previous default handler.
	 */
	public void setDefaultUncaughtExceptionHandler() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				try {
					if (AndroidCustomLogger.customExceptionHandler != null) {
						AndroidCustomLogger.customExceptionHandler.onUncaughtException(thread, throwable);
					}
					report(throwable, true);
				} finally {
					if (previous != null) {
						previous.uncaughtException(thread, throwable);
					}
				}
			}
		});
	}

	public void handleException(Throwable throwable) {
		report(throwable, false);
	}

	private void report(Throwable throwable, boolean isUnhandled) {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("log", AndroidCustomLogger.getInstance().getBulkLog());
		EventManager.logExceptionEvent(throwable, isUnhandled, getLevel(), extraParams);
	}

	private static int getLevel() {
		UserPreference preferences = Utilities.getUserPreferences();
		try {
			return preferences == null ? 1 : Integer.parseInt(preferences.getString("level", "1"));
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
