package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Activity notification text for every asset of a category; used when the asset has none of its
 * own. "#" in the text stands for the asset's name.
 */
@DatabaseTable(tableName = "category_activity_notifications")
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer> {

	@DatabaseField(id = true, columnName = "category_activity_notification_id")
	public int id;

	@DatabaseField(columnName = "asset_category_id")
	public String assetCategoryId;

	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@DatabaseField
	public String title;

	@DatabaseField
	public String text;
}
