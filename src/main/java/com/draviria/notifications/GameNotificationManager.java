/*
 * Schedules and cancels game notifications as one-shot broadcasts through AlarmManager. Each
 * scheduling overload builds an Intent for a receiver class, fills its extras, wraps it in a
 * PendingIntent whose request code is the alarm id, and sets an RTC_WAKEUP alarm a given number of
 * seconds from now. cancelEvent rebuilds an Intent for the same receiver and id so AlarmManager
 * can match and cancel the alarm. The receiver class is read once from the preference store and
 * cached in Constants. The preference store also holds the app close time and the counters that
 * cancelAllNotifications resets.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager class to manage notifications for game.  It also handles scheduling of new
 * notifications and stopping old notifications.  Also, it maintains state
 * for Preference class.
 */
public class GameNotificationManager {

    private static final String TAG = GameNotificationManager.class.getSimpleName();
    private Context ctx;
    protected UserPreference preference;
    /**
     * Shared by every scheduling call; each call resets it to the current time before adding its
     * delay, so no earlier delay carries over.
     */
    private Calendar cal = null;
    /**
     * Default icon put into alarms by overloads that take no icon; stays 0 when the two-argument
     * constructor is used.
     */
    private int notificationIcon = 0;

    public GameNotificationManager(Context ctx, UserPreference preference) {
        this.ctx = ctx;
        this.cal = Calendar.getInstance();
        this.preference = preference;
    }

    public GameNotificationManager(Context ctx, UserPreference preference, int notificationIcon) {
        this.ctx = ctx;
        this.cal = Calendar.getInstance();
        this.preference = preference;
        this.notificationIcon = notificationIcon;
    }

    public Context getContext() {
        return ctx;
    }

    public UserPreference getPreference() {
        return preference;
    }

    /**
     * params are read as key, value pairs, so an odd-length array throws
     * ArrayIndexOutOfBoundsException on its last key. A null cls falls back to the resolved
     * receiver class, and alarmID serves as both request code and "ID" extra.
     */
    public void scheduleEvent(Class cls, int alarmID, int sessionLengthInSeconds, final String... params) {
        if (cls == null) {
            cls = getAlarmReceiverClass();
        }
        final Intent myIntent = new Intent(ctx, cls);
        // Example: params ("a","1","b","2") yields string extras a=1 and b=2.
        for (int i = 0; i < params.length; i += 2) {
            myIntent.putExtra(params[i], params[i + 1]);
        }
        if (cls == null) {
            cls = getAlarmReceiverClass();
        }
        // Written after the caller's pairs, so these replace any pair that used the same keys.
        myIntent.putExtra("notificationIcon", notificationIcon);
        myIntent.putExtra("ID", alarmID);
        // Scheduling again with the same id and receiver gives an equal PendingIntent, so
        // AlarmManager replaces the earlier alarm instead of adding another, and
        // FLAG_UPDATE_CURRENT swaps in the new extras.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmID, myIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        // Delay counts from now: 3600 sets the alarm one hour after the call, and RTC_WAKEUP wakes
        // the device at that wall-clock time.
        cal.add(Calendar.SECOND, sessionLengthInSeconds);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled at time: " + cal.getTimeInMillis() / 1000 + " Receiver Class:"+cls.getName());
    }
    
    /**
     * Takes an explicit icon and stores "volume" as an int extra; a non-numeric volume throws
     * NumberFormatException before anything is scheduled.
     */
    public void scheduleEvent(Class cls, int alarmID, int sessionLengthInSeconds, int notificationIcon, final String... params) {
        if (cls == null) {
            cls = getAlarmReceiverClass();
        }
        final Intent myIntent = new Intent(ctx, cls);
        for (int i = 0; i < params.length; i += 2) {
        	 // Only the key "volume" is converted; every other value stays a string.
        	 if("volume".equals(params[i])) {
        		 myIntent.putExtra(params[i], Integer.parseInt(params[i+1]));
        	 } else {
        		 myIntent.putExtra(params[i], params[i + 1]);
        	 }
        }
        if (cls == null) {
            cls = getAlarmReceiverClass();
        }
        myIntent.putExtra("notificationIcon", notificationIcon);
        myIntent.putExtra("ID", alarmID);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmID, myIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, sessionLengthInSeconds);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled at time: " + cal.getTimeInMillis() / 1000 + " Receiver Class:"+cls.getName());
    }

    /**
     * Uses the instance's default icon and passes no extras map.
     */
    public void scheduleEvent(int i, NotificationType notificationType, final String notificationTitle, final String notificationMessage, final String landingPage, final String payLoad, int seconds, int notificationMinTime, int throttleTime, int volume, int ca_max_game_reminder_notifications) {
        scheduleEvent(i, notificationType, notificationTitle, notificationMessage, landingPage, payLoad, seconds, notificationMinTime, throttleTime, volume, notificationIcon, ca_max_game_reminder_notifications, null);
    }
    
    public void scheduleEvent(int i, NotificationType notificationType, final String notificationTitle, final String notificationMessage, final String landingPage, final String payLoad, int seconds, int notificationMinTime, int throttleTime, int volume, int notificationIcon, int ca_max_game_reminder_notifications) {
        scheduleEvent(i, notificationType, notificationTitle, notificationMessage, landingPage, payLoad, seconds, notificationMinTime, throttleTime, volume, notificationIcon, ca_max_game_reminder_notifications, null);
    }
    
    /**
     * Writes the fixed notification extras first and the optional map after them, so map entries
     * with the same keys override them. The alarm id comes from NotificationType.setAlarmIndex
     * with the type and i, and that id, not i, is what cancelEvent must be given.
     */
    public void scheduleEvent(int i, NotificationType notificationType, final String notificationTitle, final String notificationMessage, final String landingPage, final String payLoad, int seconds, int notificationMinTime, int throttleTime, int volume, int notificationIcon, int ca_max_game_reminder_notifications, Map<String, String> extras) {
        // notificationType must be non-null, as toString is called on it before anything else.
        Log.d(TAG, notificationMessage + "," + notificationType.toString() + "," + seconds);

        final Intent myIntent = new Intent(ctx, getAlarmReceiverClass());
        myIntent.putExtra("notificationType", notificationType.getName());
        myIntent.putExtra("notificationTitle", notificationTitle);
        myIntent.putExtra("notificationString", notificationMessage);
        myIntent.putExtra("notificationSubType", landingPage);
        myIntent.putExtra("notificationPayload", payLoad);
        myIntent.putExtra("notificationMinTime", notificationMinTime);
        myIntent.putExtra("throttleTime", throttleTime);
        myIntent.putExtra("volume", volume);
        myIntent.putExtra("notificationIcon", notificationIcon);
        myIntent.putExtra("max_game_reminder_notifications", ca_max_game_reminder_notifications);
        // A null map skips this step and only the fixed extras are sent.
        if(extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                myIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        final int alarmIndex = NotificationType.setAlarmIndex(notificationType, i);
        myIntent.putExtra("ID", alarmIndex);
        // The derived id is both request code and "ID" extra, so a later call with the same type
        // and i replaces this alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, myIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, seconds);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        Log.d(TAG, "notification alarm scheduled with id : " + alarmIndex + ", scheduled time:" + cal.getTimeInMillis() / 1000 + ", time gap in secs: " + seconds+" Receiver Class:"+getAlarmReceiverClass());
    }

    /**
     * Resets the repeating notification by cancelling old one and setting up new one
     */
    public void reschedule(int index, NotificationType notificationType, final String notificationTitle, final String notificationMessage, final String landingPage, final String payload, int seconds, int notificationMinTime, int throttleTime, int volume, int notificationIcon) {
        // Works as a replace because scheduleEvent reuses the derived id as request code; 1000 is
        // passed as the maximum reminder count.
        scheduleEvent(index, notificationType, notificationTitle, notificationMessage, landingPage, payload, seconds, notificationMinTime, throttleTime, volume, notificationIcon, 1000);
    }

    /**
     * eventName goes into an extras map under "notificationLandingPage"; scheduling then proceeds
     * as in the plain reschedule.
     */
    public void reschedule(int index, NotificationType notificationType, final String notificationTitle, final String notificationMessage, final String landingPage, final String payload, int seconds, int notificationMinTime, int throttleTime, int volume, int notificationIcon, String tabName,String eventName) {
        Map<String,String> extras = new HashMap<String,String>();
        extras.put("notificationLandingPage",eventName);
        scheduleEvent(index, notificationType, notificationTitle, notificationMessage, landingPage, payload, seconds, notificationMinTime, throttleTime, volume, notificationIcon, 1000,extras);
    }
    
    /**
     * Same as the first reschedule but with the instance's default icon.
     */
    public void reschedule(int index, NotificationType notificationType, final String notificationTitle, final String notificationMessage, final String landingPage, final String payload, int seconds, int notificationMinTime, int throttleTime, int volume) {
        scheduleEvent(index, notificationType, notificationTitle, notificationMessage, landingPage, payload, seconds, notificationMinTime, throttleTime, volume, notificationIcon, 1000);
    }

    /**
     * Matching uses receiver class and request code, while extras are ignored, so index must be
     * the id used when scheduling. Alarms set with an explicit receiver class need
     * cancelEvent(Class, int).
     */
    public void cancelEvent(int index) {
        Log.d(TAG, "cancelling Notification with id : " + index);
        final Intent myIntent = new Intent(ctx, getAlarmReceiverClass());
        // Flags match the scheduling calls, so this yields a PendingIntent equal to the scheduled
        // one, which is all cancel needs.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, index, myIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    /**
     * Reads the class name from "game_receiver_class_name" on the first call and caches the loaded
     * class in Constants, so later preference changes are not seen. If the lookup throws, for
     * example on an unknown class name, AlarmReceiver is returned without caching, and the lookup
     * is tried again on the next call.
     */
    public Class getAlarmReceiverClass() {
        try {
            if(Constants.GAME_ALARM_RECEIVER_CLASS == null) {
                String alarmReceiverName = preference.getString("game_receiver_class_name");
                Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(alarmReceiverName);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return AlarmReceiver.class;
        }
        return Constants.GAME_ALARM_RECEIVER_CLASS;
    }

    /**
     * A null cls falls back to the resolved receiver, which makes this act like cancelEvent(int).
     */
    public void cancelEvent(Class cls, int index) {
        Log.d(TAG, "cancelling Notification with id : " + index);
        if (cls == null) {
            cls = getAlarmReceiverClass();
        }

        final Intent myIntent = new Intent(ctx, cls);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, index, myIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Resets both counters to the string "0" when a preference store exists, then cancels every
     * notification this app has shown; pending alarms are not cancelled.
     */
    public void cancelAllNotifications() {
        if (preference != null) {
            this.preference.put("notificationsShownToday", "0");
            this.preference.put("current_game_reminder_notifications", "0");
        }
        NotificationManager mNotificationManager =
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Stores the same millis as a decimal string under two keys; with no preference store nothing
     * is saved.
     */
    public void setGameClosingTime(long appClosingTimeInMillis) {
        if (this.preference != null) {
            preference.put("notificationStartTime", "" + appClosingTimeInMillis);
            preference.put("appCloseTime", ""+appClosingTimeInMillis);
        }
    }

    /**
     * A never-saved value falls back to "0" and so returns 0.
     */
    public long getGameClosingTime() {
        return Long.parseLong(this.preference.getString("appCloseTime", "0"));
    }

    /**
     * Use this for Session Length tracking to schedule notifications
     */
    public void scheduleSessionLengthEvent(int gameSessionLengthInSeconds, Constants.GAME_CLOSE_MODE currentMode, int gameSessionStartTimeInSeconds, int inactivityTiemoutInSeconds, int notificationIcon, int ca_max_game_reminder_notifications) {
        // Passes a null extras map.
        scheduleSessionLengthEvent(gameSessionLengthInSeconds, currentMode, gameSessionStartTimeInSeconds, inactivityTiemoutInSeconds, notificationIcon, ca_max_game_reminder_notifications, null);
    }
    
    /**
     * Use this for Session Length tracking to schedule notifications
     */
    public void scheduleSessionLengthEvent(int gameSessionLengthInSeconds, Constants.GAME_CLOSE_MODE currentMode, int gameSessionStartTimeInSeconds, int inactivityTiemoutInSeconds, int ca_max_game_reminder_notifications) {
        // Uses the instance's default icon and no extras.
        scheduleSessionLengthEvent(gameSessionLengthInSeconds, currentMode, gameSessionStartTimeInSeconds, inactivityTiemoutInSeconds, notificationIcon, ca_max_game_reminder_notifications, null);
    }
    
    /**
     * Use this for Session Length tracking to schedule notifications
     */
    public void scheduleSessionLengthEvent(int gameSessionLengthInSeconds, Constants.GAME_CLOSE_MODE currentMode, int gameSessionStartTimeInSeconds, int inactivityTiemoutInSeconds, int ca_max_game_reminder_notifications, Map<String, String> extras) {
        // Uses the instance's default icon with the caller's extras.
        scheduleSessionLengthEvent(gameSessionLengthInSeconds, currentMode, gameSessionStartTimeInSeconds, inactivityTiemoutInSeconds, notificationIcon, ca_max_game_reminder_notifications, extras);
    }
    
    /**
     * Use this for Session Length tracking to schedule notifications
     */
    public void scheduleSessionLengthEvent(int gameSessionLengthInSeconds, Constants.GAME_CLOSE_MODE currentMode, int gameSessionStartTimeInSeconds, int inactivityTiemoutInSeconds, int notificationIcon, int ca_max_game_reminder_notifications, Map<String, String> extras) {
        // EXIT and CRASH fire after 2 seconds, PAUSE after the inactivity timeout, and other modes
        // schedule nothing. The start time becomes both the index and the message, and the session
        // length becomes the payload: PAUSE with start 500, length 120 and timeout 600 schedules a
        // SESSION_EVENT from index 500 with message "500" and payload "120", 600 seconds later.
        if (currentMode == Constants.GAME_CLOSE_MODE.EXIT || currentMode == Constants.GAME_CLOSE_MODE.CRASH) {
            scheduleEvent(gameSessionStartTimeInSeconds, NotificationType.SESSION_EVENT, Utilities.toLowerCase(currentMode.toString()), "" + gameSessionStartTimeInSeconds, null, "" + gameSessionLengthInSeconds, 2, 0, 0, 0, notificationIcon, ca_max_game_reminder_notifications, extras);
        }
        // The modes tested here differ from those above, so at most one alarm is set per call.
        if (currentMode == Constants.GAME_CLOSE_MODE.PAUSE) {
            scheduleEvent(gameSessionStartTimeInSeconds, NotificationType.SESSION_EVENT, Utilities.toLowerCase(currentMode.toString()), "" + gameSessionStartTimeInSeconds, null, "" + gameSessionLengthInSeconds, inactivityTiemoutInSeconds, 0, 0, 0, notificationIcon, ca_max_game_reminder_notifications, extras);
        }
    }
}
