/*
 * Decides whether to pass on each message by comparing the ordinal of its level with one shared
 * static threshold. A message that passes goes to android.util.Log and is then appended, with a
 * millisecond timestamp, to an optional file. Opening the file and writing to it are both
 * synchronized on the class, so the writer cannot be swapped partway through a line.
 */
package com.draviria.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The library's logger: android.util.Log filtered by LOG_LEVEL, with an optional copy of every
 * written line appended to a file.
 */
public class Log {
	private static LOG_LEVEL logLevel = LOG_LEVEL.DEBUG;
	private static PrintWriter fileWriter = null;

	public static void setLogLevel(LOG_LEVEL level) {
		logLevel = level;
	}

	public static synchronized void enableFileLogging(String filePath) throws IOException {
		PrintWriter previous = fileWriter;
		// Opens the file in append mode with autoflush on. The old writer is closed only after the
		// new one has opened, so a path that fails to open leaves the previous file in use.
		fileWriter = new PrintWriter(new FileWriter(filePath, true), true);
		if (previous != null) {
			previous.close();
		}
	}

	public static boolean isFileLoggingEnabled() {
		return fileWriter != null;
	}

	public static void d(String tag, String msg) {
		if (isEnabled(LOG_LEVEL.DEBUG)) {
			android.util.Log.d(tag, msg);
			writeToFile("D", tag, msg, null);
		}
	}

	public static void i(String tag, String msg) {
		if (isEnabled(LOG_LEVEL.INFO)) {
			android.util.Log.i(tag, msg);
			writeToFile("I", tag, msg, null);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isEnabled(LOG_LEVEL.ERROR)) {
			android.util.Log.e(tag, msg, tr);
			writeToFile("E", tag, msg, tr);
		}
	}

	private static boolean isEnabled(LOG_LEVEL level) {
		// With the default DEBUG, every level passes. Set to ERROR, an INFO message (ordinal 1,
		// below 2) is dropped.
		return level.ordinal() >= logLevel.ordinal();
	}

	private static synchronized void writeToFile(String level, String tag, String msg, Throwable tr) {
		if (fileWriter != null) {
			fileWriter.println(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
			if (tr != null) {
				tr.printStackTrace(fileWriter);
			}
		}
	}
}
