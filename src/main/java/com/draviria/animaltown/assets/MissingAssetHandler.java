package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.assets.BaseMissingAssetHandler;

/**
 * Fetches asset files that are not on disk through the device's download service, on demand.
 * Files needed while visiting a neighbour get the lower neighbour-town priority.
 */
public class MissingAssetHandler extends BaseMissingAssetHandler {

    /**
     * Without a registered url the file is fetched by its path from the asset server.
     */
    @Override
    protected void download(String fileName, String downloadUrl) {
        int slash = fileName.lastIndexOf('/');
        String subFolder = slash < 0 ? "" : fileName.substring(0, slash);
        String finalFileName = fileName.substring(slash + 1);
        String urlTail = downloadUrl != null ? downloadUrl : fileName;
        int priority = KiwiGame.isNeighborVillage ? Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY : Config.ON_DEMAND_DOWNLOADS_PRIORITY;
        KiwiGame.downloadGameAssets(subFolder, finalFileName, urlTail, priority, fileName.hashCode(), true);
    }
}
