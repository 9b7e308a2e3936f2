package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A level of a levelled resource (xp, happiness): reached at minQuantity of the resource.
 */
@DatabaseTable(tableName = "levels")
public class Level extends VerifiableDaoEnabled<Level, Integer> {

	@DatabaseField(columnName = "level_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;

	@DatabaseField(columnName = "max_house_count")
	public int maxHouseCount;

	/**
	 * The next level of the same resource, or null at the top.
	 */
	public Level getNextLevel() {
		DbResource.Resource res = DbResource.Resource.findResource(resource.id);
		return res == null ? null : AssetHelper.getLevelObject(level + 1, res);
	}

	@Override
	public String getMD5HashString() {
		return id + resource.id + level + minQuantity + maxHouseCount;
	}
}
