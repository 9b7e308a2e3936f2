package com.draviria.core.assets;

import com.draviria.Log.Log;

/**
 * Log front of the asset classes. Debug lines are written only while AssetConfig.isDebug is set;
 * errors and info always are.
 */
public class AssetLogger {
    private static final String TAG = "AssetManager";

    public static void debug(String message) {
        if (AssetConfig.isDebug) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message, Object value) {
        if (AssetConfig.isDebug) {
            Log.d(TAG, message + value);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
