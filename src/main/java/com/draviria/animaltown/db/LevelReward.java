/*
 * Maps one level_rewards row, tying a Level to a quantity of a DbResource; as a verifiable row,
 * its checksum input comes from getMD5HashString.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * Resource given on reaching a level.
 */
@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends VerifiableDaoEnabled<LevelReward, Integer> {

	@DatabaseField(columnName = "level_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	public Level level;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	@DatabaseField
	public int quantity;

	public DbResource.Resource getResource() {
		return DbResource.Resource.findResource(resource.id);
	}

	@Override
	public String getMD5HashString() {
		// The leading empty string forces concatenation: without it, the int id and level.id would
		// be added first, so 3 and 7 would give 10 rather than "37".
		return id + "" + level.id + resource.id + quantity;
	}
}
