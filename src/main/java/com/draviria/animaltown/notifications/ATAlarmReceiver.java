/*
 * Handles alarm broadcasts by passing them to the shared AlarmReceiver.processIntent. It names
 * ATNotificationService as the service, adds the user preferences, and says whether the game
 * window has focus.
 */
package com.draviria.animaltown.notifications;

import android.content.Context;
import android.content.Intent;

import com.velvivia.skullislandalpha.AndroidGame;
import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.notifications.AlarmReceiver;

public class ATAlarmReceiver extends AlarmReceiver {
    private static final String TAG = ATAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received notification intent. " + context + "," + intent);
        processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(true, context),
                AndroidGame.isWindowFocused);
    }

}
