package com.draviria.animaltown.util;

/**
 * Stands for whoever waits on a background server task of the game, such as the message fetch.
 */
public interface GameAsyncTaskNotifier {
}
