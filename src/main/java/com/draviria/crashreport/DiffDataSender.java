package com.draviria.crashreport;

import com.draviria.backend.Utility;
import com.draviria.util.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps debug data on the device under the app's storage: the user's diff reply and the
 * expansion debug log that inconsistent-border reports quote. Nothing is written before the
 * storage path is known.
 */
public class DiffDataSender {
	private static final String DEBUG_DIR = "debug";
	private static final String EXPANSION_DEBUG_FILE = "expansion_debug.txt";

	public static void saveDiffDataLocal(String userId, String diffData) {
		write("diff_" + userId + ".json", diffData, false);
	}

	public static void saveExpansionDebugData(String expansionDebugData) {
		write(EXPANSION_DEBUG_FILE, expansionDebugData, true);
	}

	/**
	 * Starts the expansion log again from the given expansion state.
	 */
	public static void refreshExpansionDebugFile(String expansion) {
		write(EXPANSION_DEBUG_FILE, expansion + "\n", false);
	}

	/**
	 * The expansion log, or "" when there is none.
	 */
	public static String getExpansionDebugData() {
		File file = getFile(EXPANSION_DEBUG_FILE);
		if (file == null || !file.exists()) {
			return "";
		}
		try {
			return Utility.readTextFile(new FileInputStream(file));
		} catch (IOException e) {
			return "";
		}
	}

	private static File getFile(String name) {
		if (Config.EXTERNAL_STORAGE_PATH == null) {
			return null;
		}
		return new File(new File(Config.EXTERNAL_STORAGE_PATH, DEBUG_DIR), name);
	}

	private static synchronized void write(String name, String data, boolean append) {
		File file = getFile(name);
		if (file == null || data == null) {
			return;
		}
		file.getParentFile().mkdirs();
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file, append);
			os.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
