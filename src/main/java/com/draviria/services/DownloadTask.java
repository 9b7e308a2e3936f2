package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * The start intent for a download service: one file to fetch from url (or backupUrl) into
 * tempFilePath, then to move to finalDirPath/finalFileName. An on-demand download is also
 * recorded with DownloadManager until it is cleared.
 */
public class DownloadTask extends Intent {
	public static final String DOWNLOAD_ID = "download_id";
	public static final String URL = "url";
	public static final String BACKUP_URL = "backup_url";
	public static final String TEMP_FILE_PATH = "temp_file_path";
	public static final String FINAL_DIR_PATH = "final_dir_path";
	public static final String FINAL_FILE_NAME = "final_file_name";
	public static final String SUB_FOLDER = "sub_folder";
	public static final String URL_TAIL = "url_tail";
	public static final String PRIORITY = "priority";
	public static final String TASK_TYPE = "task_type";
	public static final String ON_DEMAND = "on_demand";

	public enum DownloadTaskType {
		DOWNLOAD_REQUEST
	}

	public DownloadTask(Context context, int downloadId, String url, String backupUrl, String tempFilePath, String finalDirPath,
			String finalFileName, String subFolder, String urlTail, int priority, Class<?> serviceClass, DownloadTaskType taskType,
			boolean onDemand) {
		super(context, serviceClass);
		putExtra(DOWNLOAD_ID, downloadId);
		putExtra(URL, url);
		putExtra(BACKUP_URL, backupUrl);
		putExtra(TEMP_FILE_PATH, tempFilePath);
		putExtra(FINAL_DIR_PATH, finalDirPath);
		putExtra(FINAL_FILE_NAME, finalFileName);
		putExtra(SUB_FOLDER, subFolder);
		putExtra(URL_TAIL, urlTail);
		putExtra(PRIORITY, priority);
		putExtra(TASK_TYPE, taskType.name());
		putExtra(ON_DEMAND, onDemand);
		if (onDemand) {
			DownloadManager.addOnDemandPendingDownload(context, downloadId);
		}
	}
}
