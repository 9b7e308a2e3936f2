package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Text of the notification shown when an activity on one asset finishes while the game is closed.
 */
@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification, Integer> {

	@DatabaseField(id = true, columnName = "asset_activity_notification_id")
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@DatabaseField
	public String title;

	@DatabaseField
	public String text;
}
