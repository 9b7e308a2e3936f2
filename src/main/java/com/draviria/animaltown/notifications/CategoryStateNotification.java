package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * State notification text for every asset of a category, by state name; used when the asset state
 * has none of its own. "#" in the text stands for the asset's name.
 */
@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification, Integer> {

	@DatabaseField(id = true, columnName = "category_state_notification_id")
	public int id;

	@DatabaseField(columnName = "asset_category_id")
	public String assetCategoryId;

	@DatabaseField(columnName = "asset_state_name")
	public String assetStateName;

	@DatabaseField
	public String title;

	@DatabaseField
	public String text;
}
