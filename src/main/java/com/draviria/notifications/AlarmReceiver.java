package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;

/**
 * Receives the alarms that GameNotificationManager schedules. A session event is logged here; any
 * other alarm is handed, under a wake lock, to the game's notification service, with the
 * notification type as the intent action. Nothing is shown while the game is in front.
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();

	/**
	 * Without the game's receiver there is no notification service to hand the alarm to.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "No game alarm receiver registered, alarm dropped: " + intent);
	}

	protected void processIntent(Context context, Intent intent, Class<?> serviceClass, UserPreference prefs, boolean isGameFocused) {
		if (isGameFocused) {
			Log.d(TAG, "Game is in front, alarm dropped: " + intent.getStringExtra("notificationType"));
			return;
		}
		NotificationType type = NotificationType.getValue(intent.getStringExtra("notificationType"));
		if (type == NotificationType.SESSION_EVENT) {
			if (prefs != null) {
				int sessionLength = Integer.parseInt(intent.getStringExtra("notificationPayload"));
				EventManager.logSessionLengthEvent(context, sessionLength, intent.getStringExtra("notificationTitle"), prefs);
			}
			return;
		}
		if (type == null) {
			Log.d(TAG, "Alarm without a notification type dropped: " + intent);
			return;
		}
		Intent serviceIntent = new Intent(context, serviceClass);
		serviceIntent.putExtras(intent);
		serviceIntent.setAction(context.getPackageName() + "." + type.getName());
		Wakelockmanager.startWakefulService(context, serviceIntent);
	}

	/**
	 * Holds a partial wake lock from the hand-over until the service has handled the intent.
	 */
	public static class Wakelockmanager {
		private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;
		private static PowerManager.WakeLock wakeLock = null;

		public static synchronized void startWakefulService(Context context, Intent intent) {
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			}
			wakeLock.acquire(WAKE_LOCK_TIMEOUT);
			context.startService(intent);
		}

		public static synchronized void completeWakefulIntent(Intent intent) {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
