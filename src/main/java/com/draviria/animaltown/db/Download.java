package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A file added to the content at a market version.
 */
@DatabaseTable(tableName = "downloads")
public class Download extends BaseDaoEnabled<Download, Integer> {

	@DatabaseField(columnName = "download_id", id = true)
	public int id;

	@DatabaseField
	public long version;

	@DatabaseField
	public String url;
}
