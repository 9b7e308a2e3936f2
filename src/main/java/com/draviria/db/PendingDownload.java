package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for the pending_downloads table: a file still to be downloaded, picked by level
 * and by how often it was tried.
 */
@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {

	@DatabaseField(columnName = "download_id", id = true)
	public int downloadId;

	@DatabaseField
	public String url;

	@DatabaseField
	public String subFolder;

	@DatabaseField
	public String fileName;

	@DatabaseField
	public int minLevel;

	@DatabaseField
	public long updateTime;

	@DatabaseField
	public int downloadAttempts;
}
