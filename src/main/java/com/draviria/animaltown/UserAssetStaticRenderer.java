package com.draviria.animaltown;

import com.draviria.animaltown.user.UserAsset;

import java.util.LinkedHashMap;

/**
 * The user assets of a static location by id, kept apart from the town's while that location is
 * built; dropped once the assets have their actors.
 */
public class UserAssetStaticRenderer {
    public static LinkedHashMap<Long, UserAsset> userAssetIdMap = new LinkedHashMap<Long, UserAsset>();

    public static void disposeAfterInitialize() {
        if (userAssetIdMap != null) {
            userAssetIdMap.clear();
            userAssetIdMap = null;
        }
    }
}
