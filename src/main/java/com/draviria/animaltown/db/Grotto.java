package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A grotto of the pearl-hunting challenge: a size x size grid played in "attempts" moves.
 */
@DatabaseTable(tableName = "grottos")
public class Grotto extends BaseDaoEnabled<Grotto, String> {

	@DatabaseField(columnName = "grotto_id", id = true)
	public int id;

	@DatabaseField
	public int size;

	@DatabaseField
	public int attempts;

	@DatabaseField(columnName = "unlock_cost")
	public int unlockCost;

	@DatabaseField(columnName = "completion_bonus")
	public int completionBonus;
}
