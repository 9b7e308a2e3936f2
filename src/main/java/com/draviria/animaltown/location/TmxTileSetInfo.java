package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.TileActor;
import com.draviria.core.assets.PackedAsset;

/**
 * What a TMX map's tile set tells about the tiles drawn from it: their image, size, scale,
 * offset, ground type and the effects placed on them.
 */
public class TmxTileSetInfo {
    public PackedAsset asset;
    public int tileWidth;
    public int tileHeight;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float tileSizeX = 1;
    public float tileSizeY = 1;
    public int[] tileOffset;
    public boolean isPostRender = false;
    public boolean isPath = false;
    public TileActor.TileType tileType = TileActor.TileType.LAND;
    public String[] effectFiles;
    public String[] spineEffects;
}
