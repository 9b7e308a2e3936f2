package com.draviria.core.utility;

import com.badlogic.gdx.Gdx;

/**
 * Debug log of the engine classes, written through the libGDX application log.
 */
public class CoreLogger {

    public static final String TAG = "Core";

    public static void debug(String message) {
        if (Gdx.app != null) {
            Gdx.app.debug(TAG, message);
        }
    }
}
