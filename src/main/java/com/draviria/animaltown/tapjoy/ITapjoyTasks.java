package com.draviria.animaltown.tapjoy;

/**
 * What the game asks of the device's Tapjoy offer wall.
 */
public interface ITapjoyTasks {

	/**
	 * Shows the offer wall that completing the quest unlocks, if there is one.
	 */
	public void displayTapjoyFeatureWall(String questId);
}
