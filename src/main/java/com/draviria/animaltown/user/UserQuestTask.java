package com.draviria.animaltown.user;

/**
 * The user's saved count of one quest task, as the server sends it.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
