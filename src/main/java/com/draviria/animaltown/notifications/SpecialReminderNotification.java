/*
 * Maps one row of special_reminder_notifications through ORMLite, keyed by a string id.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pre-programmed reminder, shown "delay" hours after the game closes.
 */
@DatabaseTable(tableName = "special_reminder_notifications")
public class SpecialReminderNotification extends BaseDaoEnabled<SpecialReminderNotification, String> {

	/**
	 * String key as stored in the table; ORMLite does not generate it on create.
	 */
	@DatabaseField(id = true, columnName = "special_reminder_notification_id")
	public String id;

	@DatabaseField
	public int delay;

	@DatabaseField
	public String title;

	@DatabaseField
	public String text;
}
