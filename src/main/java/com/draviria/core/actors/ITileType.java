package com.draviria.core.actors;

/**
 * Kind of a map tile; tiles of similar kinds can take the same actors.
 */
public interface ITileType {

    boolean areSimilar(ITileType tileType);
}
