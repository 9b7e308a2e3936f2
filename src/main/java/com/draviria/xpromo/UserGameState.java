package com.draviria.xpromo;

/**
 * The game state one game publishes for cross-promoted games to read.
 */
public class UserGameState {
	public String currentLevel;

	public UserGameState(String currentLevel) {
		this.currentLevel = currentLevel;
	}
}
