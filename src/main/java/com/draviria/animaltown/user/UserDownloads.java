package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.db.IDownloadable;
import com.draviria.db.PendingDownload;

import java.sql.SQLException;
import java.util.List;

/**
 * Queues the files that new or changed content rows need (images, misc files) as pending
 * downloads, which the download service then fetches.
 */
public class UserDownloads {
	public static void checkAndInitMiscDownloads(GenericDbHelper.DbType type, Object[] miscDownloads, boolean isDiff, long version) {
		checkAndGetNewImages(type, miscDownloads, isDiff, version);
	}

	public static void checkAndGetNewImages(GenericDbHelper.DbType type, Object[] items, boolean isDiff, long version) {
		checkAndGetNewImages(items, isDiff, version);
	}

	public static void checkAndGetNewImages(Object[] items, long version) {
		checkAndGetNewImages(items, true, version);
	}

	/**
	 * Stores every download that the downloadable rows report as required; other rows and a null
	 * array add nothing.
	 */
	public static void checkAndGetNewImages(Object[] items, boolean isDiff, long version) {
		if (items == null) {
			return;
		}
		int queued = 0;
		for (Object item : items) {
			if (!(item instanceof IDownloadable)) {
				continue;
			}
			List<PendingDownload> downloads = ((IDownloadable) item).requiredDownloads();
			if (downloads == null) {
				continue;
			}
			for (PendingDownload download : downloads) {
				try {
					AssetHelper.getPendingDownloadDao().createOrUpdate(download);
					queued++;
				} catch (SQLException e) {
					EventLogger.LOADING.error("Unable to queue download", e);
				}
			}
		}
		if (queued > 0) {
			EventLogger.LOADING.debug("Queued " + queued + " downloads for content version " + version + (isDiff ? " (diff)" : ""));
		}
	}

	/**
	 * Fills the pending download table with what every asset in the game database needs, so a
	 * copied database carries the full queue.
	 */
	public static void populatePendingDownloadsDB() {
		List<Asset> assets = AssetHelper.getAll(Asset.class);
		checkAndGetNewImages(assets.toArray(new Asset[assets.size()]), false, 0);
	}
}
