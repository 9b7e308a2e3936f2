package com.draviria.games.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draviria.android.AndroidUserPreference;
import com.draviria.events.EventManager;

/**
 * Started by an alarm every few minutes while the game is stopped; each start sends one
 * heart_beat event to the events server.
 */
public class HeartBeatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AndroidUserPreference preferences = AndroidUserPreference.getInstance(false, getApplicationContext());
		if (preferences != null) {
			EventManager.logLoadingEvents(preferences, "heart_beat", null);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
