/*
 * Maps one daily_news_items row, keyed by a string id, to a title and description, with no
 * behaviour beyond these fields.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A news entry shown to the player.
 */
@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyNewsItem, String> {

	@DatabaseField(columnName = "daily_news_item_id", id = true)
	public String id;

	@DatabaseField
	public String title;

	@DatabaseField
	public String description;
}
