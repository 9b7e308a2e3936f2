package com.draviria.services;

import android.os.Environment;
import android.os.StatFs;

import com.draviria.util.Config;

/**
 * Checks the external storage that assets are downloaded to.
 */
public class CommonStorageManager {
	private static final long BYTES_PER_MB = 1024L * 1024L;

	/**
	 * True when external storage is mounted and has at least Config.MIN_SIZE_FOR_DOWNLOADS MB
	 * free.
	 */
	public static boolean isSpaceAvailableOnMedia() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long freeBytes = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		return freeBytes >= Config.MIN_SIZE_FOR_DOWNLOADS * BYTES_PER_MB;
	}
}
