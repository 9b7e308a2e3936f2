package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Text of the notification shown when an asset reaches the next state after the given one.
 */
@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification, Integer> {

	@DatabaseField(id = true, columnName = "asset_state_notification_id")
	public int id;

	@DatabaseField(columnName = "asset_state_id")
	public int assetStateId;

	@DatabaseField
	public String title;

	@DatabaseField
	public String text;
}
