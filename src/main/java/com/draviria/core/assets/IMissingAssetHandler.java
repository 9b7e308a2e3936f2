package com.draviria.core.assets;

/**
 * Told about asset files that are neither bundled nor downloaded yet, so that it can fetch them.
 */
public interface IMissingAssetHandler {

    /**
     * Called when a lookup finds no local copy of fileName.
     */
    void onMissingAsset(String fileName);

    boolean isBeingDownloaded(String fileName);
}
