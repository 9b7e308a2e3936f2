package com.draviria.animaltown;

import com.draviria.animaltown.db.GameParameter;

/**
 * Loads the game configuration that comes from the game database once the diff call has
 * updated it: the game parameters, which the rest of the boot then reads.
 */
public class InitializationHandler {

    public static void initializeOnCreate() {
        GameParameter.initializeOnCreate();
    }
}
