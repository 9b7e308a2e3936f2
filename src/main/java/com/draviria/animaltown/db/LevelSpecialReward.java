/*
 * Maps one level_special_rewards row; itemType and itemId are free text naming what is given, and
 * both go into the hash with the level and quantity.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * An item other than a resource (an asset, a collectable, ...) given on reaching a level.
 */
@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends VerifiableDaoEnabled<LevelSpecialReward, Integer> {

	@DatabaseField(columnName = "level_special_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	public Level level;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	@Override
	public String getMD5HashString() {
		// The empty string makes id and level.id concatenate, so 4 and 12 give "412" rather than
		// 16.
		return id + "" + level.id + itemType + itemId + quantity;
	}
}
