package com.draviria.game.utils;

import android.os.Debug;

import com.draviria.Log.Log;

/**
 * Device helpers for the game activity.
 */
public class AndroidUtils {
	private static final String TAG = "MEMORY_STATS";

	/**
	 * Logs the Java heap and the native heap in KB.
	 */
	public static void logMemoryStats() {
		Runtime runtime = Runtime.getRuntime();
		long usedJavaHeap = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
		Log.d(TAG, "java heap used: " + usedJavaHeap + " KB of max " + runtime.maxMemory() / 1024 + " KB, native heap allocated: "
				+ Debug.getNativeHeapAllocatedSize() / 1024 + " KB");
	}
}
