package com.draviria.core.assets;

/**
 * Tiled images the engine itself needs.
 */
public enum TiledAssetType {
    BASE("tiles/base.png");

    private final String filePath;

    TiledAssetType(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
