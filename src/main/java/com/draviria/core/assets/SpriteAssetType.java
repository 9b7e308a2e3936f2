/*
 * Gives each engine animation its atlas path and frame rate, which SpriteAsset.getCached reads to
 * build and then reuse one asset per constant.
 */
package com.draviria.core.assets;

/**
 * Sprite animations the engine itself shows.
 */
public enum SpriteAssetType {
    /**
     * The path is relative to the assets root.
     */
    GENERAL_LOADER_SPINNER("misc/loader_spinner.txt", 12);

    private final String spritePath;
    private final int fps;

    SpriteAssetType(String spritePath, int fps) {
        this.spritePath = spritePath;
        this.fps = fps;
    }

    public String getSpritePath() {
        return spritePath;
    }

    public int getFps() {
        return fps;
    }
}
