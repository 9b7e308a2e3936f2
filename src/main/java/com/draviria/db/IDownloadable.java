package com.draviria.db;

import java.util.List;

/**
 * Something whose files have to be downloaded before it can be shown: the downloads still
 * pending and the asset paths it needs.
 */
public interface IDownloadable {
	public List<PendingDownload> requiredDownloads();

	public List<String> requiredAssetPaths();
}
