package com.draviria.core.utility;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;

import java.util.ArrayList;
import java.util.List;

/**
 * Tile searches for actors that walk the map, and coordinate helpers.
 */
public class ActorUtility {

    /**
     * Free tiles on row y from x1 to x2 (either way round) where an actor of tilesX by tilesY
     * fits; with checkWalkable they must also be walkable tiles of the type.
     */
    public static List<CoreTileActor> scanXForAvailableTile(int tilesX, int tilesY, int x1, int x2, int y,
                                                            boolean checkWalkable, ITileType tileType) {
        return scan(tilesX, tilesY, x1, x2, y, y, checkWalkable, tileType);
    }

    /**
     * As scanXForAvailableTile, on column x from y1 to y2.
     */
    public static List<CoreTileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int y1, int y2,
                                                            boolean checkWalkable, ITileType tileType) {
        return scan(tilesX, tilesY, x, x, y1, y2, checkWalkable, tileType);
    }

    /**
     * A random one of the fitting tiles in the window, or null when there is none.
     */
    public static CoreTileActor scanForAvailableTile(int tilesX, int tilesY, int x1, int x2, int y1, int y2,
                                                     boolean checkWalkable, ITileType tileType) {
        List<CoreTileActor> tiles = scan(tilesX, tilesY, x1, x2, y1, y2, checkWalkable, tileType);
        return tiles.isEmpty() ? null : tiles.get(MathUtils.random(tiles.size() - 1));
    }

    private static List<CoreTileActor> scan(int tilesX, int tilesY, int x1, int x2, int y1, int y2,
                                            boolean checkWalkable, ITileType tileType) {
        List<CoreTileActor> tiles = new ArrayList<CoreTileActor>();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                CoreTileActor tile = CoreTileActor.getTileActorAt(x, y);
                if (tile != null && tile.isAvailable(tilesX, tilesY, tileType)
                        && (!checkWalkable || tile.isWalkable(tileType))) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    public static Vector2 localToStageCoordinates(Actor actor, Vector2 coords) {
        return actor.localToStageCoordinates(coords);
    }
}
