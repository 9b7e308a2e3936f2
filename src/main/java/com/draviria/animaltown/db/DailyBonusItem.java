/*
 * Maps one daily_bonus_items row: the reward and quantity granted on a given day number, with the
 * string used for verification.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * The bonus given on one day of consecutive play.
 */
@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends VerifiableDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField(columnName = "daily_bonus_item_id", id = true)
	public int id;

	@DatabaseField
	public int day;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	@Override
	public String getMD5HashString() {
		// The empty string makes the rest a string concatenation rather than an addition, so id 1,
		// day 2, "gold" and 50 give "12gold50".
		return id + "" + day + reward + quantity;
	}
}
