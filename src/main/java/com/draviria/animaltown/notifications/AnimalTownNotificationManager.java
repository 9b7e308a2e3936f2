package com.draviria.animaltown.notifications;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

import java.util.List;

/**
 * The game's notifications over GameNotificationManager: game reminders and pre-programmed
 * reminders while the game is closed, game-play alarms for assets, and the session event on close.
 * The alarms are shown by ATNotificationService, which applies the player's settings and limits.
 */
public class AnimalTownNotificationManager {

	/**
	 * Game-play alarm ids start here, so they never meet the fixed ids of other game-play alarms
	 * (the energy alarm uses 7).
	 */
	public static final int GAME_PLAY_MULTIPLIER = 1000;

	private static final int GAME_REMINDER_ID = 1;
	private static final int PRE_PROGRAM_ID = 1;

	private final GameNotificationManager notificationManager;
	private int notificationIcon;
	private final long sessionStartTime;

	public AnimalTownNotificationManager(GameNotificationManager notificationManager, int notificationIcon) {
		this.notificationManager = notificationManager;
		this.notificationIcon = notificationIcon;
		this.sessionStartTime = System.currentTimeMillis() / 1000;
	}

	public void setNotificationIcon(int notificationIcon) {
		this.notificationIcon = notificationIcon;
	}

	/**
	 * Schedules the next game reminder with a random reminder text, while fewer than the most
	 * allowed have been scheduled since the player last came back. prevNotificationId is the alarm
	 * that was just shown (-1 when the game closes); the next one keeps the same alarm id.
	 */
	public void scheduleGameReminderAlarm(int prevNotificationId, UserPreference preference) {
		int scheduled = Integer.parseInt(preference.getString(Constants.GAME_REMINDER_NOTIFICATION_CURRENT_COUNT_TAG, "0"));
		if (scheduled >= GameParameter.gameReminderNotificationMaxCount) {
			return;
		}
		GameReminderNotification reminder = AssetHelper.getRandomGameReminderNotification(prevNotificationId);
		if (reminder == null) {
			return;
		}
		preference.put(Constants.GAME_REMINDER_NOTIFICATION_CURRENT_COUNT_TAG, "" + (scheduled + 1));
		int id = prevNotificationId < 0 ? GAME_REMINDER_ID : prevNotificationId;
		EventLogger.GENERAL.debug("Scheduling game reminder " + reminder.id + " in " + reminder.delay + " min");
		notificationManager.scheduleEvent(id, NotificationType.GAME_REMINDER, UiText.SHIPWRECKED_LOST_ISLAND.getText(),
				reminder.text, "", reminder.id, reminder.delay * 60, GameParameter.gameReminderNotificationMinTime,
				GameParameter.gameReminderNotificationThrottlingVelocity, GameParameter.gameReminderNotificationThrottlingVolume,
				notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	}

	/**
	 * The pre-programmed reminders are a series: each time the game closes the next one not yet
	 * scheduled is, "delay" hours from now.
	 */
	public void scheduleGamePreProgNotification(int prevNotificationId, UserPreference preference) {
		List<SpecialReminderNotification> reminders = AssetHelper.getSpecialReminderNotifications();
		int scheduled = Integer.parseInt(preference.getString(Constants.GAME_PRE_PROG_NOTIFICATION_CURRENT_COUNT_TAG, "0"));
		if (reminders == null || scheduled >= reminders.size()) {
			return;
		}
		SpecialReminderNotification reminder = reminders.get(scheduled);
		preference.put(Constants.GAME_PRE_PROG_NOTIFICATION_CURRENT_COUNT_TAG, "" + (scheduled + 1));
		int id = prevNotificationId < 0 ? PRE_PROGRAM_ID : prevNotificationId;
		notificationManager.scheduleEvent(id, NotificationType.GAME_PRE_PROGRAM, reminder.title, reminder.text, "",
				reminder.id, reminder.delay * 3600, GameParameter.gamePreProgNotificationMinTime,
				GameParameter.gamePreProgNotificationThrottlingVelocity, GameParameter.gamePreProgNotificationThrottlingVolume,
				notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	}

	/**
	 * A game-play alarm: title and text shown "seconds" from now for the asset alarm id.
	 */
	public void scheduleGamePlayNotification(int id, String title, String text, int seconds) {
		notificationManager.scheduleEvent(id, NotificationType.GAME_PLAY, title, text, "", "" + id, seconds,
				GameParameter.gameplayNotificationMinTime, GameParameter.gameplayNotificationThrottlingVelocity,
				GameParameter.gameplayNotificationThrottlingVolume, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	}

	public void cancelGamePlayNotification(int id) {
		notificationManager.cancelEvent(NotificationType.setAlarmIndex(NotificationType.GAME_PLAY, id));
	}

	/**
	 * The game is in front again: shown notifications are cleared and the reminders, which are
	 * scheduled again when the game closes, are cancelled.
	 */
	public void cancelAllNotifications() {
		notificationManager.cancelAllNotifications();
		notificationManager.cancelEvent(NotificationType.setAlarmIndex(NotificationType.GAME_REMINDER, GAME_REMINDER_ID));
		notificationManager.cancelEvent(NotificationType.setAlarmIndex(NotificationType.GAME_PRE_PROGRAM, PRE_PROGRAM_ID));
	}

	/**
	 * Stores the closing time, which the notification service measures its minimum times from,
	 * and schedules the session event for the session that just ended.
	 */
	public void registerGameClosed(Constants.GAME_CLOSE_MODE mode) {
		long now = System.currentTimeMillis() / 1000;
		notificationManager.setGameClosingTime(now);
		long start = KiwiGame.sessionStartTime > 0 ? KiwiGame.sessionStartTime : sessionStartTime;
		notificationManager.scheduleSessionLengthEvent((int) Math.max(0, now - start), mode, (int) start,
				GameParameter.sessionResumeThreshold, notificationIcon, GameParameter.gameReminderNotificationMaxCount);
	}
}
