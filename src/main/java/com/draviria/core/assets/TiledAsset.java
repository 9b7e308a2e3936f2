package com.draviria.core.assets;

import java.util.EnumMap;
import java.util.Map;

/**
 * A texture that covers tilesX by tilesY iso tiles of the map.
 */
public class TiledAsset extends TextureAsset {

    /** Size of one iso tile in unscaled pixels. */
    public static final int TILE_WIDTH = 64;
    public static final int TILE_HEIGHT = 32;

    private static Map<TiledAssetType, TiledAsset> cachedAssets = new EnumMap<TiledAssetType, TiledAsset>(TiledAssetType.class);

    public int tilesX;
    public int tilesY;

    protected TiledAsset(String fileName, int tilesX, int tilesY, boolean checkTransparency) {
        super(fileName, checkTransparency);
        this.tilesX = tilesX;
        this.tilesY = tilesY;
    }

    /**
     * Tile size in screen units, scaled for high resolution.
     */
    public static int getTileWidth() {
        return (int) AssetConfig.scale(TILE_WIDTH);
    }

    public static int getTileHeight() {
        return (int) AssetConfig.scale(TILE_HEIGHT);
    }

    /**
     * One asset per file and tile count; transparency checking follows
     * AssetConfig.transparencyForTiledAsset.
     */
    public static TiledAsset get(String fileName, int tilesX, int tilesY) {
        String key = fileName + "_" + tilesX + "x" + tilesY;
        TiledAsset asset = getExistingAsset(fileName, key, TiledAsset.class);
        if (asset == null) {
            asset = new TiledAsset(fileName, tilesX, tilesY, AssetConfig.transparencyForTiledAsset);
            asset.imageKey = key;
        }
        return asset;
    }

    /**
     * The first call for a type decides its tile counts.
     */
    public static TiledAsset getCached(TiledAssetType type, int tilesX, int tilesY) {
        TiledAsset asset = cachedAssets.get(type);
        if (asset == null) {
            asset = get(type.getFilePath(), tilesX, tilesY);
            cachedAssets.put(type, asset);
        }
        return asset;
    }

    public static void disposeOnFinish() {
        cachedAssets.clear();
    }
}
