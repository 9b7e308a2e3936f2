package com.draviria.core.groups;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The isometric tiles of the map, by iso coordinates, with the free (unlocked) tiles of each tile
 * type and the tiles that placed actors make dirty. Missing tiles are made by the tileCreator.
 */
public class TileGroup {

    public enum TileType implements ITileType {
        DEFAULT;

        @Override
        public boolean areSimilar(ITileType tileType) {
            return this.equals(tileType);
        }
    }

    /**
     * Makes the game's tile for some iso coordinates and tile type.
     */
    public interface TileCreator {
        CoreTileActor createTile(short isoX, short isoY, ITileType tileType);
    }

    public TileCreator tileCreator;

    private final IntMap<CoreTileActor> tiles = new IntMap<CoreTileActor>();
    private final Map<ITileType, IntMap<CoreTileActor>> freeTileMaps = new HashMap<ITileType, IntMap<CoreTileActor>>();
    private final Map<CoreTileActor, List<CorePlaceableActor>> dirtyTileMap = new HashMap<CoreTileActor, List<CorePlaceableActor>>();
    private final Map<CorePlaceableActor, List<CoreTileActor>> dirtyTilePlaceableActorMap = new HashMap<CorePlaceableActor, List<CoreTileActor>>();
    private ITileType defaultTileType = TileType.DEFAULT;

    public void setDefaultTileType(ITileType tileType) {
        this.defaultTileType = tileType;
    }

    @SuppressWarnings("unchecked")
    public void setFreeTileMap(ITileType tileType, IntMap<? extends CoreTileActor> freeTileMap) {
        freeTileMaps.put(tileType, (IntMap<CoreTileActor>) freeTileMap);
    }

    /**
     * The map is made on first use.
     */
    public IntMap<CoreTileActor> getFreeTileMap(ITileType tileType) {
        IntMap<CoreTileActor> freeTileMap = freeTileMaps.get(tileType);
        if (freeTileMap == null) {
            freeTileMap = new IntMap<CoreTileActor>();
            freeTileMaps.put(tileType, freeTileMap);
        }
        return freeTileMap;
    }

    public CoreTileActor getTileAt(int isoX, int isoY) {
        return tiles.get(CoreConfig.getUniqueCoordinate(isoX, isoY));
    }

    /**
     * The tile under a point in stage coordinates.
     */
    public CoreTileActor getTileAt(float x, float y) {
        return hit(x, y, false);
    }

    /**
     * With shouldCreate, a missing tile is made (of tileType, or the default type when null),
     * stored and listed as free.
     */
    public CoreTileActor getTileAt(int isoX, int isoY, boolean shouldCreate, ITileType tileType) {
        CoreTileActor tile = getTileAt(isoX, isoY);
        if (tile == null && shouldCreate && tileCreator != null) {
            ITileType type = tileType == null ? defaultTileType : tileType;
            tile = tileCreator.createTile((short) isoX, (short) isoY, type);
            tiles.put(tile.getUniqueId(), tile);
            getFreeTileMap(type).put(tile.getUniqueId(), tile);
        }
        return tile;
    }

    public CoreTileActor remove(int isoX, int isoY) {
        CoreTileActor tile = tiles.remove(CoreConfig.getUniqueCoordinate(isoX, isoY));
        if (tile != null) {
            getFreeTileMap(tile.getTileType()).remove(tile.getUniqueId());
        }
        return tile;
    }

    /**
     * The tile under a point in stage coordinates: the inverse of
     * CoreTileActor.getMapCoordsFromIsoCoords, taken at the tile's centre.
     */
    public CoreTileActor hit(float x, float y, boolean touchable) {
        float halfWidth = TiledAsset.getTileWidth() / 2;
        float halfHeight = TiledAsset.getTileHeight() / 2;
        float a = (x - CoreConfig.tileOffset.x - halfWidth) / halfWidth;
        float b = (y - CoreConfig.tileOffset.y - halfHeight) / halfHeight;
        return getTileAt(MathUtils.round((a + b) / 2f), MathUtils.round((b - a) / 2f));
    }

    public CoreTileActor getRandomFreeTile(ITileType tileType) {
        IntMap<CoreTileActor> freeTileMap = getFreeTileMap(tileType);
        if (freeTileMap.size == 0) {
            return null;
        }
        int index = MathUtils.random(freeTileMap.size - 1);
        for (CoreTileActor tile : freeTileMap.values()) {
            if (index-- == 0) {
                return tile;
            }
        }
        return null;
    }

    /**
     * A new LinkedList each call.
     */
    public List<CoreTileActor> getFreeTileList(ITileType tileType) {
        List<CoreTileActor> list = new LinkedList<CoreTileActor>();
        for (CoreTileActor tile : getFreeTileMap(tileType).values()) {
            list.add(tile);
        }
        return list;
    }

    public int getFreeTileSize(ITileType tileType) {
        return getFreeTileMap(tileType).size;
    }

    public Map<CoreTileActor, List<CorePlaceableActor>> getDirtyTileMap() {
        return dirtyTileMap;
    }

    public Map<CorePlaceableActor, List<CoreTileActor>> getDirtyTilePlaceableActorMap() {
        return dirtyTilePlaceableActorMap;
    }
}
