/*
 * Each intent is handled on the IntentService worker thread, one at a time. A storage operation
 * extra takes priority over a download url, and an intent carrying neither is ignored. A download
 * ends with the game's missing asset handler being told the asset's path relative to the asset
 * root and whether it arrived.
 */
package com.draviria.animaltown.downloads;

import android.app.IntentService;
import android.content.Intent;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.IMissingAssetHandler;
import com.draviria.core.assets.TextureAsset;
import com.draviria.services.DownloadManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's storage service. It runs the storage tasks (making the asset folder, dropping the
 * record of pending on-demand downloads) and the asset downloads one after another: each file is
 * fetched from its url, or the backup url when that fails, into a temp file, then moved into place,
 * and the game is told the outcome.
 */
public class ATStorageManager extends IntentService {

    /**
     * Used separately for connecting and for each read, so a slow transfer can take longer than 30
     * seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public ATStorageManager() {
        super(ATStorageManager.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String operation = intent.getStringExtra(StorageTask.STORAGE_OPERATION_KEY);
        if (operation != null) {
            // valueOf throws IllegalArgumentException for a name that is not a STORAGE_OPERATION
            // constant.
            handleStorageTask(StorageTask.STORAGE_OPERATION.valueOf(operation));
        } else if (intent.hasExtra(DownloadTask.URL)) {
            handleDownload(intent);
        }
    }

    private void handleStorageTask(StorageTask.STORAGE_OPERATION operation) {
        switch (operation) {
            case INITIALIZE_ASSETS_FOLDER:
                // Nothing is created when no asset storage is configured. isDirectory is checked
                // first because mkdirs returns false for a folder that already exists, which would
                // otherwise be logged as an error.
                if (AssetConfig.assetStorage != null) {
                    File root = new File(AssetConfig.assetStorage.assetsRootPath);
                    if (!root.isDirectory() && !root.mkdirs()) {
                        EventLogger.GENERAL.error("Unable to create the assets folder " + root);
                    }
                }
                break;
            case FLUSH_REMOVING_DOWNLOADED_ENTRIES:
                DownloadManager.clearOnDemandPendingDownloads(getApplicationContext(), 0);
                break;
        }
    }

    private void handleDownload(Intent intent) {
        String tempFilePath = intent.getStringExtra(DownloadTask.TEMP_FILE_PATH);
        // The temp path and final dir extras must be present: new File with a null path throws
        // NullPointerException.
        File finalDir = new File(intent.getStringExtra(DownloadTask.FINAL_DIR_PATH));
        String finalFileName = intent.getStringExtra(DownloadTask.FINAL_FILE_NAME);
        String subFolder = intent.getStringExtra(DownloadTask.SUB_FOLDER);
        File tempFile = new File(tempFilePath);

        boolean success = fetch(intent.getStringExtra(DownloadTask.URL), tempFile);
        String backupUrl = intent.getStringExtra(DownloadTask.BACKUP_URL);
        // The backup is tried only after the main url fails, and it writes into the same temp
        // file; FileOutputStream truncates what the first attempt left.
        if (!success && backupUrl != null) {
            success = fetch(backupUrl, tempFile);
        }
        if (success) {
            File finalFile = new File(finalDir, finalFileName);
            finalDir.mkdirs();
            // An old copy is deleted before the rename. If that delete fails, the rename is
            // skipped and the download counts as failed.
            success = (!finalFile.exists() || finalFile.delete()) && tempFile.renameTo(finalFile);
        }
        if (!success) {
            // A failed download leaves no partial temp file behind.
            tempFile.delete();
        }
        EventLogger.GENERAL.debug("Download of " + finalFileName + (success ? " done" : " failed"));
        // Example: sub folder "maps" or "maps/" with file "a.png" gives "maps/a.png"; a null or
        // empty sub folder gives "a.png".
        String relativePath = subFolder == null || subFolder.equals("") ? finalFileName
                : (subFolder.endsWith("/") ? subFolder : subFolder + "/") + finalFileName;
        notifyGame(relativePath, success);
    }

    private boolean fetch(String url, File target) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 fails without creating the target file; the finally block
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            target.getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            EventLogger.GENERAL.error("Download from " + url + " failed", e);
            return false;
        } finally {
            // The streams are closed on every path, output first. A close failure is only printed
            // and does not change the result already returned.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The missing asset handler is told on the game's thread, if the game is running.
     */
    private void notifyGame(final String relativePath, final boolean success) {
        // Returns quietly when no asset manager is set.
        if (TextureAsset.getAssetManager() == null) {
            return;
        }
        final IMissingAssetHandler handler = TextureAsset.getAssetManager().getMissingAssetHandler();
        // Only a BaseMissingAssetHandler is told; another kind of handler gets no callback.
        if (handler instanceof BaseMissingAssetHandler) {
            // The callback is handed to the game through setRunnable instead of running on this
            // worker thread.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    ((BaseMissingAssetHandler) handler).onDownloadComplete(relativePath, success);
                }
            });
        }
    }
}
