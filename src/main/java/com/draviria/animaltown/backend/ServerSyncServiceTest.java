package com.draviria.animaltown.backend;

/**
 * Switch for running the server sync service's test without the game database: lookups that
 * need a table then answer nothing instead of failing.
 */
public class ServerSyncServiceTest {
    public static boolean performTest = false;
}
