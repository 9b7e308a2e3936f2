package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One of the texts that remind a player who has left the game to come back, shown "delay" minutes
 * after the game closes.
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	@DatabaseField(id = true, columnName = "game_reminder_notification_id")
	public String id;

	@DatabaseField
	public int delay;

	@DatabaseField
	public String text;

	public GameReminderNotification() {
	}

	public GameReminderNotification(String id, int delay, String text) {
		this.id = id;
		this.delay = delay;
		this.text = text;
	}
}
