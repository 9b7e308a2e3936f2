/*
 * Maps one row of helper_activity_notifications through ORMLite, whose BaseDaoEnabled parent lets
 * a loaded row refresh, update or delete itself through its DAO.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Text of the notification shown when a helper finishes an activity on an asset.
 */
@DatabaseTable(tableName = "helper_activity_notifications")
public class HelperActivityNotification extends BaseDaoEnabled<HelperActivityNotification, Integer> {

	/**
	 * Primary key as stored in the table; it is marked id = true rather than generatedId, so
	 * ORMLite does not assign it on create.
	 */
	@DatabaseField(id = true, columnName = "helper_activity_notification_id")
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@DatabaseField(columnName = "helper_id")
	public String helperId;

	@DatabaseField
	public String title;

	@DatabaseField
	public String text;
}
