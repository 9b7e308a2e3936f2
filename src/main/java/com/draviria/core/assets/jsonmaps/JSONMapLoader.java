package com.draviria.core.assets.jsonmaps;

import com.draviria.core.assets.GameAssetManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks which JSON map files use which skeletal files, so that a broken skeletal file also marks
 * the maps built from it as unusable.
 */
public class JSONMapLoader {

    /** Skeletal file name to the JSON map files that use it; guarded by synchronizing on it. */
    private static final Map<String, Set<String>> jsonMapDependencies = new HashMap<String, Set<String>>();

    /**
     * Marks every JSON map using the failed skeletal file as UNKNOWN.
     */
    public static void notifyFailedAsset(String skeletalFileName) {
        synchronized (jsonMapDependencies) {
            Set<String> maps = jsonMapDependencies.get(skeletalFileName);
            if (maps != null) {
                GameAssetManager.GameFileHandleResolver.updateFileInfoMap(maps, GameAssetManager.FileStatus.UNKNOWN);
            }
        }
    }

    public static void dispose() {
        synchronized (jsonMapDependencies) {
            jsonMapDependencies.clear();
        }
    }
}
