/*
 * Sends database events and exceptions, tagged with the database type, to the DATABASE event log
 * and to the crash reporter through one lazily created shared instance.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

/**
 * Records what happens to the databases while they are opened, copied and upgraded.
 */
public class DbEventLogger {

	public enum DbEvent {
		VERSION_UPDATED
	}

	private static DbEventLogger instance;

	public static DbEventLogger get() {
		if (instance == null) {
			instance = new DbEventLogger();
		}
		return instance;
	}

	public void add(GenericDbHelper.DbType type, DbEvent event) {
		EventLogger.DATABASE.info(type.name() + " : " + event.name());
		AndroidCustomLogger.getInstance().logKeyValuePair(type.name(), event.name());
	}

	public void add(GenericDbHelper.DbType type, Exception e) {
		EventLogger.DATABASE.info(type.name() + " : " + e);
		// The log line carries the type and the exception's text, while the crash reporter gets
		// the exception itself as DATABASE_STATE_ERROR.
		AndroidCustomLogger.getInstance().handleException(e, LogEventType.DATABASE_STATE_ERROR);
	}
}
