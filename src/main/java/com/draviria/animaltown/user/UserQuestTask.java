package com.draviria.animaltown.user;

/**
 * The user's saved count of one quest task, as the server sends it.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public UserQuestTask() {
	}

	/**
	 * The count of a quest task as the client holds it now, kept over a location switch.
	 */
	public UserQuestTask(String questTaskId, int currentCount) {
		this.questTaskId = questTaskId;
		this.currentCount = currentCount;
	}

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
