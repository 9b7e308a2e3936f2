package com.draviria.crashreport;

/**
 * The game's hook for an uncaught exception, called before the crash is reported.
 */
public interface ICustomExceptionHandler {
	public void onUncaughtException(Thread thread, Throwable throwable);
}
