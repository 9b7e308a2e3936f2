package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.TiledAsset;

/**
 * The tile overlays of the town: the outline of one base tile, and for every footprint up to
 * ASSET_MAX_TILE_SPAN tiles a side, the free and the obstructed marks shown under a dragged actor.
 */
public class GameTiledAsset {

    public static final String TILES_FOLDER = "data/tiles/";

    public static TiledAsset BASE_BORDER_TILE;
    public static TiledAsset[][] BASE_BORDER_TILES;
    public static TiledAsset[][] BASE_OBSTRUCTED_TILES;

    public static void initialize() {
        BASE_BORDER_TILE = TiledAsset.get(TILES_FOLDER + "border.png", 1, 1);
        int span = Config.ASSET_MAX_TILE_SPAN;
        BASE_BORDER_TILES = new TiledAsset[span][span];
        BASE_OBSTRUCTED_TILES = new TiledAsset[span][span];
        for (int x = 1; x <= span; x++) {
            for (int y = 1; y <= span; y++) {
                BASE_BORDER_TILES[x - 1][y - 1] = TiledAsset.get(TILES_FOLDER + "free_" + x + "x" + y + ".png", x, y);
                BASE_OBSTRUCTED_TILES[x - 1][y - 1] = TiledAsset.get(TILES_FOLDER + "obstructed_" + x + "x" + y + ".png", x, y);
            }
        }
    }
}
