package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for the misc_downloads table: a file outside the assets that the market data
 * lists for download.
 */
@DatabaseTable(tableName = "misc_downloads")
public class MiscDownload extends BaseDaoEnabled<MiscDownload, Integer> {

	@DatabaseField(columnName = "misc_download_id", id = true)
	public int id;

	@DatabaseField
	public String url;

	@DatabaseField
	public String subFolder;

	@DatabaseField
	public String fileName;

	@DatabaseField
	public int version;
}
