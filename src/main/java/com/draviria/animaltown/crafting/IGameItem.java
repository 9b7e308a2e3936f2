package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.DbResource;

import java.util.Map;

/**
 * Something the user holds a count of and that costs and rewards are made of: a resource or a
 * collectable.
 */
public interface IGameItem {

    enum GameItemType {
        RESOURCE,
        COLLECTABLE
    }

    GameItemType getGameItemType();

    String getId();

    String getName();

    /**
     * Gives the user quantity of this item. A resource adds the quantity to resourceDifference,
     * which the caller sends on; a collectable is updated at once, for the given source and asset.
     */
    void addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourceDifference, String source, String assetId);
}
