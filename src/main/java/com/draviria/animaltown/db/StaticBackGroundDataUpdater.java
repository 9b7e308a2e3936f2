package com.draviria.animaltown.db;

/**
 * The static data update run by the repeating alarm while the game is in the background.
 */
public class StaticBackGroundDataUpdater extends StaticDataUpdater {
}
