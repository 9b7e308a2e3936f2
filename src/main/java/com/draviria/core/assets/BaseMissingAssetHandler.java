package com.draviria.core.assets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of the files being downloaded and of the download url registered for a file. The
 * game's handler does the actual download and reports back through onDownloadComplete.
 */
public abstract class BaseMissingAssetHandler implements IMissingAssetHandler {

    /** File name to the url it is downloaded from; guarded by synchronizing on the map. */
    private static final Map<String, String> fileNameDownloadUrlMap = new HashMap<String, String>();

    private final Set<String> downloading = new HashSet<String>();

    public static void updateFileNameDownloadUrlMap(String fileName, String downloadUrl) {
        synchronized (fileNameDownloadUrlMap) {
            fileNameDownloadUrlMap.put(fileName, downloadUrl);
        }
    }

    public static String getDownloadUrl(String fileName) {
        synchronized (fileNameDownloadUrlMap) {
            return fileNameDownloadUrlMap.get(fileName);
        }
    }

    public static void disposeOnFinish() {
        synchronized (fileNameDownloadUrlMap) {
            fileNameDownloadUrlMap.clear();
        }
    }

    /**
     * Starts one download per file; a file already on its way is not requested again.
     */
    @Override
    public void onMissingAsset(String fileName) {
        synchronized (downloading) {
            if (!downloading.add(fileName)) {
                return;
            }
        }
        GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, GameAssetManager.FileStatus.DOWNLOADING);
        download(fileName, getDownloadUrl(fileName));
    }

    @Override
    public boolean isBeingDownloaded(String fileName) {
        synchronized (downloading) {
            return downloading.contains(fileName);
        }
    }

    /**
     * A finished download makes the file external; a failed one leaves it unknown, so the next
     * lookup asks again.
     */
    public void onDownloadComplete(String fileName, boolean success) {
        synchronized (downloading) {
            downloading.remove(fileName);
        }
        GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName,
                success ? GameAssetManager.FileStatus.EXTERNAL : GameAssetManager.FileStatus.UNKNOWN);
        if (success) {
            GameAssetManager.clearFailed(fileName);
        }
    }

    /**
     * Fetches fileName into the asset storage. downloadUrl is null when none was registered.
     */
    protected abstract void download(String fileName, String downloadUrl);
}
