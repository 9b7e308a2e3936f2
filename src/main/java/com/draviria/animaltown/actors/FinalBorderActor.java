package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fog over the sea between the island's first border row and the coast. Each piece covers a 2x2
 * block of tiles, and a block is cleared when the land next to it is opened up.
 */
public class FinalBorderActor extends PlaceableActorWithoutStatus {

    private static final int BLOCK_SIZE = 2;

    /**
     * Each fog piece under every tile that it covers.
     */
    private static Map<TileActor, FinalBorderActor> fogBlocks = new HashMap<TileActor, FinalBorderActor>();

    public FinalBorderActor(String id, TextureAsset tiledAsset, TileActor tile, boolean isFlipped) {
        super(id, tiledAsset, null, tile, isFlipped);
    }

    /**
     * The fog lies on the land-typed tiles above the coast (rows over FINAL_BORDER_START_ISOY), as
     * the second borders beside it do.
     */
    @Override
    public TileActor.TileType getTileType() {
        return TileActor.TileType.LAND;
    }

    /**
     * Puts a fog piece with its base tile at (isoX, isoY), unless fog already covers that tile.
     */
    public static FinalBorderActor create(int isoX, int isoY) {
        TileActor baseTile = TileActor.getTileActorAt(isoX, isoY, true);
        FinalBorderActor fogActor = fogBlocks.get(baseTile);
        if (fogActor != null) {
            return fogActor;
        }
        // The block's tiles exist before the piece is placed on them.
        List<TileActor> blockTiles = new ArrayList<TileActor>();
        for (int x = isoX; x < isoX + BLOCK_SIZE; x++) {
            for (int y = isoY; y < isoY + BLOCK_SIZE; y++) {
                blockTiles.add(TileActor.getTileActorAt(x, y, true));
            }
        }
        String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
        fogActor = new FinalBorderActor(Config.FINAL_BORDER_FOG_NAME, PackedAsset.getTiledAsset(filePath,
                Config.FINAL_BORDER_FOG_NAME, BLOCK_SIZE, BLOCK_SIZE), baseTile, false);
        KiwiGame.gameStage.addPlaceableActor(fogActor);
        for (TileActor tile : blockTiles) {
            fogBlocks.put(tile, fogActor);
        }
        return fogActor;
    }

    /**
     * Covers rows of sea below the first border row with fog, from seaTopIsoX down to
     * seaBottomIsoX, both inclusive, on even columns.
     */
    public static void createSeaFog(int rows, int seaTopIsoX, int seaBottomIsoX) {
        int topIsoY = Config.BORDER_START_ISOY - BLOCK_SIZE;
        for (int isoX = seaTopIsoX; isoX >= seaBottomIsoX; isoX--) {
            if (isoX % BLOCK_SIZE != 0) {
                continue;
            }
            for (int isoY = topIsoY; isoY > topIsoY - rows; isoY -= BLOCK_SIZE) {
                create(isoX, isoY);
            }
        }
    }

    /**
     * Removes the fog piece that covers the tile, if any.
     */
    public static void clearFogBlock(TileActor tileActor) {
        if (tileActor == null) {
            return;
        }
        FinalBorderActor fogActor = fogBlocks.get(tileActor);
        if (fogActor == null) {
            return;
        }
        fogBlocks.values().removeAll(Collections.singleton(fogActor));
        KiwiGame.gameStage.removeActor(fogActor);
    }

    /**
     * After a border group on the first border row is expanded, the sea in front of it is opened:
     * the group's columns, and one column more on the side it was expanded to.
     */
    public static void createSeaInExpansion(BorderActor.TileGroup tileGroup, int expansionOrientation) {
        int minIsoX = Integer.MAX_VALUE;
        int maxIsoX = Integer.MIN_VALUE;
        for (TileActor tile : tileGroup.members) {
            minIsoX = Math.min(minIsoX, tile.isoX);
            maxIsoX = Math.max(maxIsoX, tile.isoX);
        }
        if (expansionOrientation == BorderActor.LEFT) {
            minIsoX--;
        } else if (expansionOrientation == BorderActor.RIGHT) {
            maxIsoX++;
        }
        for (int isoX = maxIsoX; isoX >= minIsoX; isoX--) {
            for (int isoY = Config.BORDER_START_ISOY - 1; isoY > Config.FINAL_BORDER_START_ISOY; isoY--) {
                clearFogBlock(TileActor.getTileActorAt(isoX, isoY));
            }
        }
        UserAssetRenderer.addSeaBaseTiles(maxIsoX, minIsoX);
    }

    public static void disposeOnFinish() {
        fogBlocks.clear();
    }
}
