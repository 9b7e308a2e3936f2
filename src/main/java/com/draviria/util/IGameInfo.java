package com.draviria.util;

/**
 * The game's details, registered with Utilities.setGameInfo.
 */
public interface IGameInfo {
}
