/*
 * Decides, for each alarm intent it is handed, whether to post a local notification now or push it
 * to a later time. The four-argument onStartCommand passes the intent and a UserPreference store
 * to handleCommandNew. That method turns the intent action into a NotificationType, reads and
 * resets the daily counters for that type, then branches: reminder, play and special-play types go
 * to manageNotification, pre-program is handled inline, and sale events and pushes share a final
 * time-window check. Shown notifications pass through showNotification, createNotification and
 * displayNotification. Deferred ones go to the shared Utilities.notificationManager.reschedule
 * with a delay in seconds and a reason string. All counters and timestamps live in the preference
 * store as decimal strings of epoch seconds.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Style;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Abstract started service: subclasses must supply scheduleNextGameReminderAlarm, which
 * manageNotification calls after a game reminder is shown.
 */
public abstract class  NotificationService extends Service {

    private static final String TAG = NotificationService.class
            .getSimpleName();

    public static PowerManager.WakeLock  wakeLock;
    /**
     * Fallback small-icon resource, used when the intent has no "notificationIcon" extra or that
     * extra is 0.
     */
    public static final int BTN_PLUS = android.R.drawable.btn_plus;

    /**
     * Returning null means clients cannot bind; the service only works through start commands.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }

    @Override
    public void onStart(Intent intent, int startId)
    {

        super.onStart(intent, startId);
    }

    /**
     * The framework entry point does no work and asks not to be restarted if killed; the handling
     * happens in the overload below, which needs a preference store from its caller.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs the whole decision synchronously on the calling thread, then returns START_NOT_STICKY
     * so a killed service is not recreated with a null intent.
     */
    public int onStartCommand(Intent intent, int flags, int startId, UserPreference prefs) {

        handleCommandNew(intent, startId, prefs);
        // Called after handleCommandNew returns, so it runs on every path through that method that
        // does not throw, including the early returns.
        AlarmReceiver.Wakelockmanager.completeWakefulIntent(intent);
        return Service.START_NOT_STICKY;
    }

    /**
     * Formats epoch milliseconds as a 24-hour "HH:mm" string in the device's default time zone,
     * for log lines only.
     */
    private String getReadableTimeStamp(long timestamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date resultdate = new Date(timestamp);
        return sdf.format(resultdate);
    }

    private Style getNotificationStyle(NotificationStyle notificationStyle, String notificationContent) {
        switch (notificationStyle) {
            case BIG_PICTURE:
                return null;
            case BIG_TEXT:
                return null;
            case INBOX:
                return null;
            default:
                return null;
        }
    }

    /**
     * Reads the per-type and global daily counters, resets any whose 24-hour cycle has passed,
     * then either shows, reschedules or drops the notification by its type. Every time value here
     * is in epoch seconds. Counter values must be decimal strings, because Integer.parseInt throws
     * on anything else.
     */
    private void handleCommandNew(Intent intent, int startId, UserPreference prefs) {

        Log.d(TAG, "NEW: handleCommandNew():: In handle command at " + getReadableTimeStamp(System.currentTimeMillis()));
        // With no preference store nothing can be checked, so the same intent is re-broadcast in
        // 300 seconds (five minutes) through AlarmManager.
        if (prefs == null) {
            scheduleIntentForNotification(intent, 300);
            return;
        }

        // An intent with no action, or an action whose last segment NotificationType.getValue does
        // not recognise, is dropped without showing or rescheduling.
        NotificationType action = getActionFromIntent(intent);
        if (action == null) {
            return;
        }

        long counterStartTime = 0;
        int lastNotificationShownTime = 0;
        // Allowed hours of the day, 0 to 23; the defaults give a window from 10:00 up to 23:00.
        int notificationWindowStart = Integer.parseInt(prefs.getString("notificationWindowStart", "10"));
        int notificationWindowEnd = Integer.parseInt(prefs.getString("notificationWindowClose", "23"));
        int notificationsShownToday = 0;
        int socialPushNotificationsShownToday = 0;

        // Each type keeps its own cycle start, last-shown time and shown-today count under its own
        // keys. PUSH_NOTIFICATION keeps only a cycle start and a social count. Any other type
        // leaves all three at 0.
        if (action == NotificationType.GAME_REMINDER) {
            counterStartTime = Integer.parseInt(prefs.getString("gameReminderNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(prefs.getString("gameReminderLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(prefs.getString("gameReminderNotificationsShownToday", "0"));
        } else if (action == NotificationType.GAME_PLAY) {
            counterStartTime = Integer.parseInt(prefs.getString("gamePlayNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(prefs.getString("gamePlayLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(prefs.getString("gamePlayNotificationsShownToday", "0"));
        } else if (action == NotificationType.GAME_PRE_PROGRAM) {
            counterStartTime = Integer.parseInt(prefs.getString("preProgramNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(prefs.getString("preProgramLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(prefs.getString("preProgramNotificationsShownToday", "0"));
        } else if (action == NotificationType.SPECIAL_GAME_PLAY) {
            counterStartTime = Integer.parseInt(prefs.getString("specialGamePlayNotificationStartTime", "0"));
            lastNotificationShownTime = Integer.parseInt(prefs.getString("specialGamePlayLastNotificationShownTime", "0"));
            notificationsShownToday = Integer.parseInt(prefs.getString("specialGamePlayNotificationsShownToday", "0"));
        } else if (NotificationType.PUSH_NOTIFICATION.equals(action)) {
            counterStartTime = Integer.parseInt(prefs.getString("pushNostificationStartTime", "0"));
            socialPushNotificationsShownToday = Integer.parseInt(prefs.getString("socialPushNotificationsShownToday", "0"));
        }

        // The global cycle and its total count apply across all types and are compared with
        // maxNotificationDaily in manageNotification.
        long globalCounterStartTime = Integer.parseInt(prefs.getString("globalNostificationStartTime", "0"));
        int totalNotificationShownToday = Integer.parseInt(prefs.getString("totalNotificationsShownToday", "0"));

        Log.d(TAG, "Notification Type: " + action.getName());
        Log.d(TAG, action.getName() + " Counter Start Time: " + getReadableTimeStamp(counterStartTime));
        Log.d(TAG, action.getName() +
                " Last Notification Shown Time: " + getReadableTimeStamp(lastNotificationShownTime * 1000L));
        if (!NotificationType.PUSH_NOTIFICATION.equals(action)) {
            Log.d(TAG, action.getName() + " Notifications Shown Today: " + notificationsShownToday);
        } else {
            Log.d(TAG, "Social Push Notifications Shown Today: " + socialPushNotificationsShownToday);
        }
        Log.d(TAG, "Total Notifications Shown Today: " + totalNotificationShownToday);

        long appCloseTime = Long.parseLong(prefs.getString("appCloseTime", "0"));
        Log.d(TAG, "App close Time: " + getReadableTimeStamp(appCloseTime));

        // Extras in seconds: minimum gap after the app closed and minimum gap between two
        // notifications of this type. "volume" is the per-type daily cap. When the volume extra is
        // missing it is 0, so every capped path treats the cap as already reached.
        int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
        int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
        int notificationVolume = intent.getIntExtra("volume", 0);

        Log.d(TAG, action.getName() + " Notification min time: " + notificationMinTime / 60 + " min, " +
                "throttle time: " + notificationThrottleTime / 60 + "min , " +
                "Notification Delay: 24hours" +
                ", volume: " + notificationVolume);

        int maxGameReminderNotifications = intent.getIntExtra("max_game_reminder_notifications", 100);
        int maxTotalNotifications = Integer.parseInt(prefs.getString("maxNotificationDaily", "5"));
        Log.d(TAG, "Max Game Reminder Notifications: " + maxGameReminderNotifications +
                ", Max Total Notifications: " + maxTotalNotifications);

        // Current time in whole epoch seconds, the same unit as the stored timestamps.
        long currentSystemTime = System.currentTimeMillis() / 1000;
        long timeSinceAppClose = 0;
        // A missing close time is treated as exactly the minimum time, so the "since app close"
        // check passes on the first run.
        if (appCloseTime == 0) {
            timeSinceAppClose = notificationMinTime;
        } else {
            timeSinceAppClose = currentSystemTime - appCloseTime;
        }

        long timeDiff = 0;
        // With no earlier notification of this type, timeDiff is set equal to the throttle time so
        // the throttle check passes. For example, a throttle of 3600 gives timeDiff 3600 and 3600
        // >= 3600 holds.
        if (lastNotificationShownTime == 0) {
            timeDiff = notificationThrottleTime;
        } else {
            timeDiff = currentSystemTime - lastNotificationShownTime;
        }

        // Local clock parts used to work out the seconds until the next window opens.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        int secOfMin = Calendar.getInstance().get(Calendar.SECOND);

        Log.d(TAG, "Time since app close: " + timeSinceAppClose + " sec");
        Log.d(TAG, "Time since last " + action.getName() + " notification was shown: " + timeDiff + " sec");
        Log.d(TAG, "hourOfDay=" + hourOfDay);

        // A 24-hour rolling cycle, not a calendar day. A cycle that started at 1000 resets at
        // 87400 or later. A stored start of 0 always triggers a reset on the first run.
        if ((currentSystemTime - globalCounterStartTime) >= 86400) {
            prefs.put("globalNostificationStartTime", "" + currentSystemTime);
            prefs.put("totalNotificationsShownToday", "0");
            totalNotificationShownToday = 0;
            Log.d(TAG, "globalCounterStartTime completed, resetting it to current time and " +
                    "notifications shown today to zero for " + action.getName());
        }

        // Types without their own keys, such as CLIENT_SALE_EVENT, have counterStartTime 0, so
        // this block is always entered for them but no branch below changes anything.
        if ((currentSystemTime - counterStartTime) >= 86400) {

            // A new game-reminder cycle also restarts the pre-program cycle and count, so the two
            // share their daily reset point when the reminder cycle resets first.
            if (action == NotificationType.GAME_REMINDER) {
                prefs.put("gameReminderNotificationStartTime", "" + currentSystemTime);
                prefs.put("gameReminderNotificationsShownToday", "0");
                prefs.put("preProgramNotificationsShownToday", "0");
                prefs.put("preProgramNotificationStartTime", "" + currentSystemTime);
                counterStartTime = currentSystemTime;
                notificationsShownToday = 0;
            } else if (action == NotificationType.GAME_PLAY) {
                prefs.put("gamePlayNotificationStartTime", "" + currentSystemTime);
                prefs.put("gamePlayNotificationsShownToday", "0");
                counterStartTime = currentSystemTime;
                notificationsShownToday = 0;
            } else if (action == NotificationType.GAME_PRE_PROGRAM) {
                prefs.put("preProgramNotificationStartTime", "" + currentSystemTime);
                prefs.put("preProgramNotificationsShownToday", "0");
                counterStartTime = currentSystemTime;
                notificationsShownToday = 0;
            } else if (action == NotificationType.SPECIAL_GAME_PLAY) {
                prefs.put("specialGamePlayNotificationStartTime", "" + currentSystemTime);
                prefs.put("specialGamePlayNotificationsShownToday", "0");
                counterStartTime = currentSystemTime;
                notificationsShownToday = 0;
            } else if (NotificationType.PUSH_NOTIFICATION.equals(action)) {
                prefs.put("pushNostificationStartTime", "" + currentSystemTime);
                prefs.put("socialPushNotificationsShownToday", "0");
                counterStartTime = currentSystemTime;
                socialPushNotificationsShownToday = 0;
            }

            Log.d(TAG, "counterStartTime completed, resetting it to current time and " +
                    "notifications shown today to zero for " + action.getName());
        }

        Log.d(TAG, "Recalculting notifications shown today");
        Log.d(TAG, "Game Reminder Notifications Shown Today: " +
                Integer.parseInt(prefs.getString("gameReminderNotificationsShownToday", "0")));
        Log.d(TAG, "Game Play Notifications Shown Today: " +
                Integer.parseInt(prefs.getString("gamePlayNotificationsShownToday", "0")));
        Log.d(TAG, "Total Notifications Shown Today: " + totalNotificationShownToday);

        // These extras carry the displayed text and routing data; missing string extras are null,
        // and showNotification posts nothing when the content string is null.
        String notificationString = intent.getStringExtra("notificationString");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        String notificationType = intent.getStringExtra("notificationType");
        String notificationSubType = intent.getStringExtra("notificationSubType");
        String notificationPayLoad = intent.getStringExtra("notificationPayload");
        String notificationTickerText = intent.getStringExtra("notificationTickerText");
        int notificationLargeIcon = intent.getIntExtra("notificationLargeIcon", 0);
        String notificationStyleString = intent.getStringExtra("notificationStyle");
        String notificationLandingPage = intent.getStringExtra("notificationLandingPage");
        Style style = null;
        StringBuilder rescheduleReason = new StringBuilder("");

        // An empty or missing style name becomes INBOX. Enum.valueOf throws
        // IllegalArgumentException for an unknown name, and the catch then falls back to INBOX as
        // well.
        try {
            if (notificationStyleString == null || notificationStyleString.trim().equals("")) {
                notificationStyleString = "INBOX";
            }
            NotificationStyle notificationStyle = NotificationStyle.valueOf(notificationStyleString);
            style = getNotificationStyle(notificationStyle, intent.getStringExtra("notificationContent"));
        } catch (Exception e) {
            style = getNotificationStyle(NotificationStyle.INBOX, intent.getStringExtra("notificationContent"));
        }
        // The ID is used as the notification id, as the PendingIntent request code, and in the
        // pre-program sale-end key, so intents sharing an ID replace one another.
        int id = intent.getIntExtra("ID", 0);
        // Both a missing extra and an explicit 0 end up as the default plus icon, so a zero
        // resource id never reaches the builder.
        int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);
        if (notificationIcon == 0) {
            notificationIcon = BTN_PLUS;
        }

        Log.d(TAG, "In handleNew command");

        Log.d(TAG, "Alarm id=" + id);
        Log.d(TAG, "notificationType=" + action.getName());
        Log.d(TAG, "notificationMinTime=" + notificationMinTime);
        Log.d(TAG, "notificationsShownToday=" + notificationsShownToday);
        Log.d(TAG, "socialPushNotificationsShownToday=" + socialPushNotificationsShownToday);
        Log.d(TAG, "notificationVolume=" + notificationVolume);
        Log.d(TAG, "notificationThrottleTime=" + notificationThrottleTime);
        Log.d(TAG, "timeSinceAppClose=" + timeSinceAppClose);
        Log.d(TAG, "timeDiff=" + timeDiff);
        Log.d(TAG, "hourOfDay=" + hourOfDay);
        Log.d(TAG, "minOfHour=" + minOfHour);
        Log.d(TAG, "secOfMin=" + secOfMin);
        Log.d(TAG, "Total Notification Shown Today=" + totalNotificationShownToday);

        // Each toggle defaults to on when the user has never set it.
        boolean canShowGamePlayNotification = prefs.getBoolean("isHarvestNotificationsOn", true);
        boolean canShowGameReminderNotification = prefs.getBoolean("isReminderNotificationsOn", true);
        prefs.getBoolean("isSocialNotificationsOn", true);
        boolean canShowPreProgramNotification = prefs.getBoolean("isReminderNotificationsOn", true);

        // Lazily creates the shared rescheduler from the application context, so every later
        // reschedule call in this method finds it set; the null checks before each call still
        // guard it.
        if (Utilities.notificationManager == null) {
            Utilities.notificationManager = new GameNotificationManager(getApplicationContext(), prefs);
        }
        // Each case either returns or breaks. Only CLIENT_SALE_EVENT and PUSH_NOTIFICATION break
        // out to the shared window check after the switch.
        switch(action) {
            case GAME_REMINDER:
                Log.d(TAG, "It is a GAME_REMINDER");
                if (!canShowGameReminderNotification) {
                    Log.d(TAG, "Show game reminder notification disabled");
                    return;
                }
                // The two key names tell manageNotification where to write this type's last-shown
                // time and new daily count after it shows one.
                manageNotification(action, intent, prefs, notificationWindowStart, notificationWindowEnd, totalNotificationShownToday, maxTotalNotifications, notificationsShownToday, lastNotificationShownTime, counterStartTime, "gameReminderLastNotificationShownTime", "gameReminderNotificationsShownToday");
                return;

            case GAME_PLAY:
                if (!canShowGamePlayNotification) {
                    Log.d(TAG, "Show game play notification disabled");
                    return;
                }
                manageNotification(action, intent, prefs, notificationWindowStart, notificationWindowEnd, totalNotificationShownToday, maxTotalNotifications, notificationsShownToday, lastNotificationShownTime, counterStartTime, "gamePlayLastNotificationShownTime", "gamePlayNotificationsShownToday");
                return;

            // Special game play has no user toggle and always goes to manageNotification.
            case SPECIAL_GAME_PLAY:
                manageNotification(action, intent, prefs, notificationWindowStart, notificationWindowEnd, totalNotificationShownToday, maxTotalNotifications, notificationsShownToday, lastNotificationShownTime, counterStartTime, "specialGamePlayLastNotificationShownTime", "specialGamePlayNotificationsShownToday");
                return;

            // Limited-time game reminders are dropped here without showing or rescheduling.
            case LIMITED_TIME_GAME_REMINDER:
                return;

            case GAME_PRE_PROGRAM:
                if (!canShowPreProgramNotification) {
                    return;
                }
                // The sale end time is stored per ID in epoch seconds. A missing key reads as 0,
                // which is earlier than now, so the notification is dropped.
                long preProgFeatureEndTime = Long.parseLong(prefs.getString("preProgSaleEnd"+ id, "0"));
                if (currentSystemTime > preProgFeatureEndTime) {
                    Log.d(TAG, "Notification : sale expired notification not shown"+id+"_"+notificationTitle);
                    return;
                }

            {
                // Here the window ends before notificationWindowEnd: with 10 and 23, hours 10 to
                // 22 pass and hour 23 does not.
                boolean showNotificationNow = hourOfDay >= notificationWindowStart && hourOfDay < notificationWindowEnd;
                if (!showNotificationNow) {
                    // Seconds until the next window start, wrapped into one day. At 23:30:00 with
                    // start 10: 36000 - 84600 + 86400 = 37800, which is 10.5 hours. At 08:00:00:
                    // (36000 - 28800 + 86400) % 86400 = 7200.
                    long scheduleTimeDelta = (long) ((notificationWindowStart*60*60 - (hourOfDay*60*60+minOfHour*60+secOfMin) + 24*60*60) % (24*60*60));
                    Log.d(TAG, "hourofDay not in window");

                    if (Utilities.notificationManager != null) {
                        rescheduleReason.append("in_dark_hours/");
                        Utilities.notificationManager.reschedule(id, NotificationType.GAME_PRE_PROGRAM, notificationTitle, notificationString, notificationSubType, notificationPayLoad, (int) scheduleTimeDelta, notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                    }
                    return;
                }
                // Pre-program checks only its own daily volume. It does not compare against the
                // global maximum or the time since the app closed.
                if (notificationsShownToday >= notificationVolume) {
                    Log.d(TAG, "volume hit!");

                    if (Utilities.notificationManager != null) {
                        rescheduleReason.append("volume_reached/");
                        // The delay runs to the end of this type's 24-hour cycle. With a cycle
                        // that started at 10000 and now at 50000, the delay is 96400 - 50000 =
                        // 46400 seconds.
                        Utilities.notificationManager.reschedule(id, NotificationType.GAME_PRE_PROGRAM, notificationTitle, notificationString, notificationSubType, notificationPayLoad, (int) ((86400 + counterStartTime) - currentSystemTime), notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                    }
                } else if (timeDiff >= notificationThrottleTime) {
                    Log.d(TAG, "timeDiff >=notificationThrottleTime");
                    Log.d(TAG, "show notification!total=" + totalNotificationShownToday + "max=" + maxTotalNotifications);
                    showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayLoad, id, notificationIcon, prefs, action, style, notificationTickerText, notificationLargeIcon, notificationLandingPage);
                    // The last-shown time and the count are written in that order, so the next
                    // alarm sees both the throttle and the volume state.
                    prefs.put("preProgramLastNotificationShownTime", "" + (int) (System.currentTimeMillis() / 1000));
                    notificationsShownToday++;
                    prefs.put("preProgramNotificationsShownToday", "" + notificationsShownToday);
                } else {
                    Log.d(TAG, "GamePreProg otherwise case");

                    if (Utilities.notificationManager != null) {
                        rescheduleReason.append("throttle_time_not_over_since_last_notification/");
                        // The extra 10 seconds makes the retry land past the throttle boundary.
                        // With a throttle of 3600 and 3000 seconds elapsed, the delay is 610.
                        Utilities.notificationManager.reschedule(id, NotificationType.GAME_PRE_PROGRAM, notificationTitle, notificationString, notificationSubType, notificationPayLoad, (int) (notificationThrottleTime - timeDiff + 10), notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                    }
                }
            }
            return;

            // Reads the payer flag from the intent and from the stored preference; any value other
            // than "0" counts as a payer.
            case CLIENT_SALE_EVENT:
            	boolean isClientDataPayer = false;
            	boolean isClientPrefsPayer = false;
            	
            	if(intent.getStringExtra("payer_flag").equals("0"))
            		isClientDataPayer = false;
            	else
            		isClientDataPayer = true;
            	
            	if(prefs.getString("payer_flag", "0").equals("0")) {
            		isClientPrefsPayer = false;
            	}
            	else {
            		isClientPrefsPayer = true;
            	}
            	
            	// Payers only get sale notifications meant for payers
            	if(isClientDataPayer == false && isClientPrefsPayer == true) {
            		return;
            	}            	

            	// Sale events that pass the payer check fall through to the shared window check
            	// below, like pushes.
            	break;

            case PUSH_NOTIFICATION:
                break;

            default:
                Log.d(TAG, "Action did not match for any notification type");
                return;
        }

        // Shared window check for sale events and pushes, with the end hour excluded as in the
        // pre-program branch.
        boolean isShowNotification = hourOfDay >= notificationWindowStart && hourOfDay < notificationWindowEnd;
        if (isShowNotification) {
            // Social Notifications will have notification subtype.
            if ("social".equalsIgnoreCase(notificationSubType)) {
                if (socialPushNotificationsShownToday < notificationVolume) {
                    showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayLoad, id, notificationIcon, prefs, action, style, notificationTickerText, notificationLargeIcon, notificationLandingPage);
                    socialPushNotificationsShownToday++;
                    prefs.put("socialPushNotificationsShownToday", "" + socialPushNotificationsShownToday);
                } else {
                    if (Utilities.notificationManager != null) {
                        rescheduleReason.append("social_limit_reached/");
                        HashMap<String, String> ireachengageDetails = new HashMap<String, String>();

                        // The delay is the time left in the push cycle. Minimum time and throttle
                        // are passed as 0, so the rescheduled alarm skips those checks.
                        Utilities.notificationManager.reschedule(id, NotificationType.PUSH_NOTIFICATION, notificationTitle, notificationString, notificationSubType, notificationPayLoad, (int) ((86400 + counterStartTime) - currentSystemTime),0,0, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                    }
                }
            } else {
                // Non-social messages do not change any per-type counter; only showNotification's
                // global total rises.
                showNotification(notificationTitle, notificationString, notificationType, notificationSubType, notificationPayLoad, id, notificationIcon, prefs, action, style, notificationTickerText, notificationLargeIcon, notificationLandingPage);
            }
        } else {
            Log.d(TAG, "HourOfDay not in Allowed Time Window" + hourOfDay);

            if (Utilities.notificationManager != null) {
                rescheduleReason.append("in_dark_hours/");

                // These are rescheduled as PUSH_NOTIFICATION even when they came in as a sale
                // event. The random 0 to 599 second offset is added on top of the seconds until
                // the window opens.
                Utilities.notificationManager.reschedule(id, NotificationType.PUSH_NOTIFICATION, notificationTitle, notificationString, notificationSubType, notificationPayLoad, ((notificationWindowStart*60*60 - (hourOfDay*60*60+minOfHour*60+secOfMin) + 24*60*60) % (24*60*60)) + getRandomOffsetSecs(), 0, 0, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
            }
        }
    }

    /**
     * Decides for reminder, play and special-play types. The checks run in order: time window,
     * then the global and per-type caps, then the four combinations of the app-close and throttle
     * gaps. Counters come in from the caller; the two tag arguments are the preference keys
     * written when a notification is shown.
     */
    private void manageNotification(NotificationType notificationType, Intent intent, UserPreference prefs, int notificationWindowStart, int notificationWindowEnd, int totalNotificationShownToday, int maxTotalNotifications,  int notificationsShownToday, int lastNotificationShownTime, long counterStartTime, String lastNotificationTag, String notificationTodayTag) {
        // The display extras and timing values are read again from the intent, so they match what
        // handleCommandNew logged.
        String notificationString = intent.getStringExtra("notificationString");
        String notificationTitle = intent.getStringExtra("notificationTitle");
        String notificationType_retrieved = intent.getStringExtra("notificationType");
        String notificationSubType = intent.getStringExtra("notificationSubType");
        String notificationPayLoad = intent.getStringExtra("notificationPayload");
        String notificationTickerText = intent.getStringExtra("notificationTickerText");
        int notificationLargeIcon = intent.getIntExtra("notificationLargeIcon", 0);
        String notificationStyleString = intent.getStringExtra("notificationStyle");
        String notificationLandingPage = intent.getStringExtra("notificationLandingPage");

        StringBuilder rescheduleReason = new StringBuilder("");
        Style style = null;
        try {
            if (notificationStyleString == null || notificationStyleString.trim().equals("")) {
                notificationStyleString = "INBOX";
            }
            NotificationStyle notificationStyle = NotificationStyle.valueOf(notificationStyleString);
            style = getNotificationStyle(notificationStyle, intent.getStringExtra("notificationContent"));
        } catch (Exception e) {
            style = getNotificationStyle(NotificationStyle.INBOX, intent.getStringExtra("notificationContent"));
        }

        // Same ID and icon defaults as in handleCommandNew: a missing or 0 icon becomes BTN_PLUS.
        int id = intent.getIntExtra("ID", 0);
        int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);
        if (notificationIcon == 0) {
            notificationIcon = BTN_PLUS;
        }

        int notificationMinTime = intent.getIntExtra("notificationMinTime", 0);
        int notificationThrottleTime = intent.getIntExtra("throttleTime", 0);
        int notificationVolume = intent.getIntExtra("volume", 0);

        // The timing is recomputed here, so it can differ slightly from the caller's values that
        // were only logged.
        long currentSystemTime = System.currentTimeMillis() / 1000;
        long appCloseTime = Long.parseLong(prefs.getString("appCloseTime", "0"));
        long timeSinceAppClose = 0;
        // Same first-run rule as in the caller: a missing close time counts as exactly the minimum
        // time.
        if (appCloseTime == 0) {
            timeSinceAppClose = notificationMinTime;
        } else {
            timeSinceAppClose = currentSystemTime - appCloseTime;
        }

        long timeDiff = 0;
        // The last-shown time comes from the caller's value read from preferences. A value of 0
        // passes the throttle check.
        if (lastNotificationShownTime == 0) {
            timeDiff = notificationThrottleTime;
        } else {
            timeDiff = currentSystemTime - lastNotificationShownTime;
        }

        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minOfHour = Calendar.getInstance().get(Calendar.MINUTE);
        int secOfMin = Calendar.getInstance().get(Calendar.SECOND);
        // Unlike the other branches, this window includes the end hour: with 10 and 23, any time
        // from 10:00 to 23:59 passes.
        boolean showNotificationNow = hourOfDay >= notificationWindowStart && hourOfDay <= notificationWindowEnd;
        if (!showNotificationNow) {
            Log.d(TAG, "HourOfDay not in window of " + notificationWindowStart + " to " + notificationWindowEnd + " hours");
            // Seconds until the next window start plus 0 to 599 random seconds. At 02:15:30 with
            // start 10: 36000 - 8130 + 86400 = 114270, mod 86400 gives 27870, before the offset.
            int rescheduleTimeGapInSecs = ((notificationWindowStart * 60 * 60 - (hourOfDay * 60 * 60 + minOfHour * 60 + secOfMin) + 24 * 60 * 60)
                    % (24 * 60 * 60)) + getRandomOffsetSecs();
            Log.d(TAG, "Rescheduling it for " + rescheduleTimeGapInSecs / 60 + " min later");
            if (Utilities.notificationManager != null) {
                rescheduleReason.append("in_dark_hours/");
                Utilities.notificationManager.reschedule(id, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad,
                        rescheduleTimeGapInSecs, notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
            }
            return;
        }

        // Either cap blocks the notification; the reason string names whichever caps were reached,
        // both when both apply.
        if (totalNotificationShownToday >= maxTotalNotifications || notificationsShownToday >= notificationVolume) {
            Log.d(TAG, "Notification volume hit");

            if (Utilities.notificationManager != null) {
                if (totalNotificationShownToday >= maxTotalNotifications) {
                    rescheduleReason.append("global_volume_reached/");
                }
                if (notificationsShownToday >= notificationVolume) {
                    rescheduleReason.append("volume_reached/");
                }

                // Delay to the end of this type's 24-hour cycle, even when only the global cap was
                // reached.
                Utilities.notificationManager.reschedule(id, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad,
                        (int) ((24 * 60 * 60 + counterStartTime) - currentSystemTime), notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                Log.d(TAG, "Rescheduling it for " + (int) ((24 * 60 * 60 + counterStartTime) - currentSystemTime) / 60 + " min later");
            }
        } else if (timeSinceAppClose >= notificationMinTime && timeDiff >= notificationThrottleTime) {
            Log.d(TAG, "show notification!total=" + totalNotificationShownToday + "max=" + maxTotalNotifications);
            showNotification(notificationTitle, notificationString, notificationType_retrieved, notificationSubType, notificationPayLoad, id, notificationIcon,
                    prefs, notificationType, counterStartTime, notificationsShownToday + 1, style, notificationTickerText, notificationLargeIcon, notificationLandingPage);
            // The last-shown time is written before the count, and both use keys from the caller,
            // so each type tracks its own state.
            prefs.put(lastNotificationTag, "" + (int) (System.currentTimeMillis() / 1000));
            notificationsShownToday = notificationsShownToday + 1;
            prefs.put(notificationTodayTag, "" + notificationsShownToday);
            Log.d(TAG, "game play last notification tag saved as " + getReadableTimeStamp(System.currentTimeMillis()) + ", no of notifications shown today new total is " + notificationsShownToday);
            // Only game reminders chain to a next alarm, through the subclass's
            // scheduleNextGameReminderAlarm.
            if (notificationType == NotificationType.GAME_REMINDER) {
                Log.d(TAG, "No of notifications shown today: " + notificationsShownToday + ", volume being: " + notificationVolume);
                if (notificationsShownToday <= notificationVolume) {
                    Log.d(TAG, "Rescheduling another game reminder notification at");
                    scheduleNextGameReminderAlarm(id,notificationIcon);
                }
            }
        } else if (timeDiff >= notificationThrottleTime && timeSinceAppClose < notificationMinTime) {
            Log.d(TAG, "timeDiff >=notificationThrottleTime && timeSinceAppClose < notificationMinTime");
            if (Utilities.notificationManager != null) {
                rescheduleReason.append("min_time_after_app_close_not_over/");
                Utilities.notificationManager.reschedule(id, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad,
                        (int) (notificationMinTime - timeSinceAppClose), notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                Log.d(TAG, "Rescheduling it for " + (int) (notificationMinTime - timeSinceAppClose) / 60 + " min later");
            }
        } else if (timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime) {
            Log.d(TAG, "timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime");

            if (Utilities.notificationManager != null) {
                rescheduleReason.append("throttle_time_not_over_since_last_notification/");
                Utilities.notificationManager.reschedule(id, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad,
                        (int) (notificationThrottleTime - timeDiff + 10), notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                Log.d(TAG, "Rescheduling it for " + (int) (notificationThrottleTime - timeDiff + 10) / 60 + " min later");
            }
        } else {
            Log.d(TAG, "timeDiff < notificationThrottleTime && timeSinceAppClose < notificationMinTime");

            if (Utilities.notificationManager != null) {
                rescheduleReason.append("throttle_time_not_over_since_last_notification/");
                rescheduleReason.append("min_time_after_app_close_not_over/");
                // For example, 600 seconds of throttle left and 1200 of minimum time left give
                // max(600, 1200) + 10 = 1210 seconds.
                int rescheduleTimeGap = (int) Math.max(notificationThrottleTime - timeDiff, notificationMinTime - timeSinceAppClose) + 10;
                Utilities.notificationManager.reschedule(id, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad,
                        rescheduleTimeGap, notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon, rescheduleReason.toString(), notificationLandingPage);
                Log.d(TAG, "Rescheduling it for " + rescheduleTimeGap + " min later");
            }
        }
    }

    /**
     * Subclasses set up the next reminder alarm for this ID and icon.
     */
    public abstract void scheduleNextGameReminderAlarm(int id, int notificationIcon);

    /**
     * Returns 0 to 599 inclusive, spreading dark-hour reschedules over ten minutes after the
     * window opens instead of one instant.
     */
    public int getRandomOffsetSecs(){
        Random rand = new Random();
        return rand.nextInt(600);
    }

    /**
     * Takes the text after the last dot of the intent action, so "x.y.GAME_PLAY" looks up
     * "GAME_PLAY"; an action with no dot is looked up whole.
     */
    private NotificationType getActionFromIntent(Intent intent) {
        NotificationType action = null;
        String actionString = intent.getAction();
        if (actionString != null) {
            // The dot is escaped because String.split takes a regular expression, in which "."
            // matches any character.
            String[] actionSplit = actionString.split("\\.");
            if (actionSplit.length > 0) {
                action = NotificationType.getValue(actionSplit[actionSplit.length - 1]);
            }
        }
        return action;

    }

    /**
     * Re-broadcasts the same intent after a delay in seconds, using the intent's ID as the request
     * code.
     */
    private void  scheduleIntentForNotification(Intent intent, long delay) {
        int notificationID = intent.getIntExtra("ID", 0);
        // FLAG_UPDATE_CURRENT lets a pending broadcast already matching this ID and intent take
        // the new extras instead of adding a second one; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, notificationID, intent , PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The delay is cast to int and added in seconds to the current wall-clock time.
        cal.add(Calendar.SECOND, (int) delay);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm goes off.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), contentIntent);
    }

    /**
     * Overload for paths with no cycle data; it logs the event with a cycle start of 0 and a count
     * of 0.
     */
    private void showNotification(String title, String content, String type, String subType, String notificationPayLoad, int id, int icon, UserPreference prefs, NotificationType notificationType, Style style, String notificationTickerText, int notificationLargeIcon, String notificationLandingPage) {
        showNotification(title, content, type, subType, notificationPayLoad, id, icon, prefs, notificationType, 0, 0, style, notificationTickerText, notificationLargeIcon, notificationLandingPage);
    }

    /**
     * Posts a notification that opens the game activity with the message data as extras, raises
     * the global daily total and logs a "displayed" event. A null content string does nothing.
     */
    private void showNotification(String title, String content, String type, String subType, String notificationPayLoad, int id, int icon, UserPreference prefs, NotificationType notificationType, long notificationCycleStartTime, int notificationCount, Style style, String notificationTickerText, int notificationLargeIcon, String notificationLandingPage) {
        // Only a null content skips everything, including the total and the event; an empty string
        // is still shown.
        if (content != null) {
            Intent notificationIntent = null;
            try {
                notificationIntent = new Intent(this, getGameActivityClass(prefs));
                notificationIntent.putExtra("FROM_NOTIFICATION", true);
                notificationIntent.putExtra("notificationType", type);
                notificationIntent.putExtra("notificationTitle", title);
                notificationIntent.putExtra("notificationString", content);
                notificationIntent.putExtra("ID", id);
                notificationIntent.putExtra("notificationSubType", subType);
                notificationIntent.putExtra("notificationLandingPage", notificationLandingPage);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // FLAG_NO_CREATE only looks up an existing PendingIntent for this request code and an
            // equal intent, without making one. Extras are not part of that equality, so any live
            // one with the same ID and activity counts as already shown.
            PendingIntent yesPendingIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_NO_CREATE);
            if (yesPendingIntent == null) {
                Log.d(TAG, "Notification does not exist. creating notification");
                // FLAG_ONE_SHOT lets the tap intent be used only once; FLAG_UPDATE_CURRENT puts
                // the newest extras on it.
                PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
                Notification mNotification = createNotification(content, icon, title, contentIntent, style, notificationTickerText, notificationLargeIcon, notificationLandingPage);
                displayNotification(id, mNotification, notificationType);
                // The global total rises only when a notification is actually posted, unlike the
                // per-type counts, which the callers write.
                int notificationTotal = Integer.parseInt(prefs.getString("totalNotificationsShownToday", "0"));
                notificationTotal = notificationTotal + 1;
                prefs.put("totalNotificationsShownToday", "" + notificationTotal);
                EventManager.logNotificationEvent(type, subType,notificationPayLoad, "displayed", id, notificationLandingPage, prefs, notificationCycleStartTime, notificationCount);
            } else {
                Log.d(TAG, "Notification already exists, doing nothing");
            }
        }
    }

    /**
     * The default returned when the key is missing is the key's own name, so Class.forName then
     * fails and the class stays unresolved.
     */
    private String getGameActivityClassName(UserPreference prefs) {
        return  prefs.getString("game_activity_class_name","game_activity_class_name");
    }

    /**
     * Resolves the activity class once and caches it in the static Constants.GAME_ACTIVITY_CLASS.
     * The name set in Constants wins over the stored preference.
     */
    private Class<?> getGameActivityClass(UserPreference prefs) {
        // If loading fails, the stack trace is printed, the cache stays null and the next call
        // tries again.
        if(Constants.GAME_ACTIVITY_CLASS == null) {
            try {
                if (Constants.GAME_ACTIVITY_CLASS_NAME != null
                        && !Constants.GAME_ACTIVITY_CLASS_NAME.equals("")) {
                    Constants.GAME_ACTIVITY_CLASS = Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);
                } else {
                    String className = getGameActivityClassName(prefs);
                    Constants.GAME_ACTIVITY_CLASS = Class.forName(className);
                    android.util.Log.d("ATAlarmReceiver", "Static variables for Game_ACTIVITY are null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Constants.GAME_ACTIVITY_CLASS;
    }

    /**
     * Cancelling first removes any notification already posted with this id, so the new one is
     * posted fresh instead of updating it in place.
     */
    private void displayNotification(int id, Notification mNotification, NotificationType notificationType) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
        mNotificationManager.notify(id, mNotification);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /**
     * "msg" is the small-icon resource id. A largeIcon of 0 means no large icon, and a null or
     * empty ticker is not set.
     */
    public Notification createNotification(String  contentNotify , int msg , String headerText, PendingIntent contentIntent, Style style, String tickerText, int largeIcon, String landingPage ) {

        Notification mNotification = null;
        // Below Ice Cream Sandwich it uses the older Notification constructor and
        // setLatestEventInfo; from there on it uses the NotificationCompat builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int icon = msg;
            long when = System.currentTimeMillis();
            String contentText = contentNotify;
            mNotification = new Notification(icon, contentText, when);
            CharSequence contentTitle = headerText;
            mNotification.setLatestEventInfo(
                    this, contentTitle, contentText, contentIntent);
            mNotification.defaults |= Notification.DEFAULT_SOUND;
            mNotification.defaults |= Notification.DEFAULT_VIBRATE;
            // Auto-cancel removes the notification when the user taps it; default sound and
            // vibration are added on both paths.
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            return mNotification;
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(msg)
                    .setContentTitle(headerText)
                    .setContentText(contentNotify)
                    .setContentIntent(contentIntent);
            // The large icon is decoded from a resource id into a Bitmap on each call.
            if (largeIcon != 0) {
                Bitmap bMap = BitmapFactory.decodeResource(getResources(), largeIcon);
                mBuilder.setLargeIcon(bMap);
            }
            if (style != null) {
                mBuilder.setStyle(style);
            }
            if (tickerText != null && tickerText.length() != 0) {
                mBuilder.setTicker(tickerText);
            }
            // Sound, vibration and auto-cancel are added after build() on the finished
            // Notification, the same way as in the older branch.
            mNotification = mBuilder.build();
            mNotification.defaults |= Notification.DEFAULT_SOUND;
            mNotification.defaults |= Notification.DEFAULT_VIBRATE;
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            return mNotification;
        }
    }
}
