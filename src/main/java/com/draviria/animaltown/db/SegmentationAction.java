package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A change that a player segment makes to a static value: the column of the row ("0" or "all"
 * for every row) of table stable_name is set to value, or scaled by multiplicationFactor when the
 * value is 0.
 */
@DatabaseTable(tableName = "segmentation_actions")
public class SegmentationAction extends BaseDaoEnabled<SegmentationAction, Integer> {

	@DatabaseField(columnName = "segmentation_action_id", id = true)
	public int id;

	@DatabaseField(columnName = "stable_name")
	public String tableName;

	@DatabaseField(columnName = "srow")
	public String row;

	@DatabaseField(columnName = "scolumn")
	public String column;

	@DatabaseField
	public String value;

	@DatabaseField(columnName = "multiplication_factor")
	public float multiplicationFactor;
}
