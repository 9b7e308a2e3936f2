package com.draviria.core.utility;

import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A* search over the map tiles, stepping to the four neighbours in iso coordinates through
 * walkable tiles of a similar type. A search that failed is not tried again for its tile type
 * until something changes the walkable tiles (resetFailedPaths).
 */
public class PathFinder {

    /**
     * Search state that a tile keeps for the search that last visited it.
     */
    public static class PathFinderData {
        int searchId = -1;
        float costFromStart;
        float estimatedTotal;
        CoreTileActor parent;
        boolean closed;
    }

    private static final int MAX_SEARCHED_TILES = 4000;
    private static final int[][] NEIGHBOURS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final Set<String> failedPaths = new HashSet<String>();
    private static int lastSearchId = 0;

    private final CorePlaceableActor actor;
    private final ITileType tileType;
    private final LinkedList<CoreTileActor> path = new LinkedList<CoreTileActor>();

    public PathFinder(CorePlaceableActor actor, ITileType tileType) {
        this.actor = actor;
        this.tileType = tileType;
    }

    public static void resetFailedPaths() {
        failedPaths.clear();
    }

    /**
     * Finds the path from start to destination, both included.
     *
     * @return false when there is none
     */
    public boolean findPath(CoreTileActor start, CoreTileActor destination) {
        path.clear();
        // A failure holds only for the tile type that searched, as walkability depends on it.
        String key = start.getUniqueId() + ":" + destination.getUniqueId() + ":" + tileType;
        if (failedPaths.contains(key)) {
            return false;
        }
        final int searchId = ++lastSearchId;
        PriorityQueue<CoreTileActor> open = new PriorityQueue<CoreTileActor>(64, new java.util.Comparator<CoreTileActor>() {
            @Override
            public int compare(CoreTileActor a, CoreTileActor b) {
                return Float.compare(a.getPathFinderData().estimatedTotal, b.getPathFinderData().estimatedTotal);
            }
        });
        PathFinderData startData = start.getPathFinderData();
        startData.searchId = searchId;
        startData.costFromStart = 0;
        startData.estimatedTotal = start.distanceFrom(destination);
        startData.parent = null;
        startData.closed = false;
        open.add(start);
        int searched = 0;
        while (!open.isEmpty() && searched++ < MAX_SEARCHED_TILES) {
            CoreTileActor tile = open.poll();
            PathFinderData data = tile.getPathFinderData();
            if (data.closed) {
                continue;
            }
            if (tile == destination) {
                for (CoreTileActor step = tile; step != null; step = step.getPathFinderData().parent) {
                    path.addFirst(step);
                }
                return true;
            }
            data.closed = true;
            for (int[] delta : NEIGHBOURS) {
                CoreTileActor next = CoreTileActor.getTileActorAt(tile.isoX + delta[0], tile.isoY + delta[1]);
                if (next == null || (next != destination && !isWalkable(next))) {
                    continue;
                }
                PathFinderData nextData = next.getPathFinderData();
                float cost = data.costFromStart + 1;
                if (nextData.searchId != searchId) {
                    nextData.searchId = searchId;
                    nextData.closed = false;
                } else if (nextData.closed || cost >= nextData.costFromStart) {
                    continue;
                }
                nextData.costFromStart = cost;
                nextData.estimatedTotal = cost + next.distanceFrom(destination);
                nextData.parent = tile;
                open.add(next);
            }
        }
        failedPaths.add(key);
        return false;
    }

    private boolean isWalkable(CoreTileActor tile) {
        return tile.isWalkable(actor) && (tileType == null || tileType.areSimilar(tile.getTileType()));
    }

    /**
     * The tile after the given one on the path found last, or null at the end of the path or
     * when the tile is not on it.
     */
    public CoreTileActor getNextTile(CoreTileActor current) {
        int index = path.indexOf(current);
        return index >= 0 && index + 1 < path.size() ? path.get(index + 1) : null;
    }
}
