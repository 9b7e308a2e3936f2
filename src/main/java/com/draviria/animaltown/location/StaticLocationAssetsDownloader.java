package com.draviria.animaltown.location;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.assets.GameAssetManager;

/**
 * Checks that a static location's map and marker file are on disk, and queues an on-demand
 * download for any that are missing.
 */
public class StaticLocationAssetsDownloader {

    /**
     * True when both files of "scenes/location/" resolve; otherwise the missing ones are queued
     * and false is returned.
     */
    public static boolean assetsDownloaded(String location) {
        String folder = "scenes/" + location + "/";
        String[] files = {Config.MARKER_FILE_NAME, location + ".tmx"};
        boolean downloaded = true;
        for (String file : files) {
            if (GameAssetManager.assetResolver.resolve(folder + file, false) == null) {
                downloaded = false;
                KiwiGame.downloadGameAssets(folder, file, folder + file, Config.ON_DEMAND_DOWNLOADS_PRIORITY, (folder + file).hashCode(), true);
            }
        }
        return downloaded;
    }
}
