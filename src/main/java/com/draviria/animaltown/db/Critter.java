package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A small animated creature that wanders around its asset.
 */
@DatabaseTable(tableName = "critters")
public class Critter extends BaseDaoEnabled<Critter, String> {

	@DatabaseField(columnName = "critter_id", id = true)
	public String id;

	@DatabaseField
	public String name;
}
