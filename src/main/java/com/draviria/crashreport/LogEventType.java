package com.draviria.crashreport;

/**
 * The kind of problem a crash report is filed under.
 */
public enum LogEventType {
	UNCAUGHT_EXCEPTION, SERVER_ERROR, SERVER_SYNC_MANAGER, INCONSISTENT_DATA_ERROR, INCONSISTENT_BORDER_ERROR,
	DATABASE_STATE_ERROR, DATABASE_COPY_ERROR, WIDGET_NOT_PRESENT, SHOP
}
