// Stand-in for the Fiksu tracking SDK (not served by any registry): nothing is tracked or sent.
package com.fiksu.asotracking;

import android.app.Application;

public class FiksuTrackingManager {
    public static void initialize(Application application) {
    }
}
