package com.velvivia.skullislandalpha;

import android.app.Activity;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;

/**
 * Plain stand-in for the Google+ "+1" dialog that the activity opens after a level up: the Google+
 * sign-in service is not in this build, so the request is only written to the log.
 */
public class GooglePlusDialog {

    public static void checkAndActivate(Activity activity) {
        if (Config.GOOGLE_PLUS_ENABLED) {
            EventLogger.GENERAL.info("Google+ +1 dialog asked for by " + activity.getClass().getSimpleName());
        }
    }

    /**
     * The game is back in front; the stand-in has no dialog to restore.
     */
    public static void onResumeGame() {
    }
}
