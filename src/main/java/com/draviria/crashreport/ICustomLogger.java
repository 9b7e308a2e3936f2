/*
 * Declares the calls game code makes on a crash logger: setting up user data, writing log lines
 * and reporting exceptions. The interface itself fixes no order among them.
 */
package com.draviria.crashreport;

/**
 * Crash reporting: breadcrumb log lines, custom key/value data and exception reports.
 */
public interface ICustomLogger {
	public void logKeyValuePair(String key, String value);

	public void log(String tag, String string);

	public void log(String string);

	public String getBulkLog();

	public void initCustomData(String user_id, String user_level, String payer_flag);

	public void setUserId(String user_id);

	public void setEventType(LogEventType event);

	public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler);

	public void handleException(Throwable throwable);

	/**
	 * The overloads differ only in the extra argument: a timer duration here, or a LogEventType to
	 * file the report under.
	 */
	public void handleException(Throwable throwable, int timerDuration);

	public void handleException(Throwable throwable, LogEventType logEvent);

	public void setServerUrl(String serverUrl);
}
