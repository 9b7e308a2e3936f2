package com.draviria.animaltown.db.quests;

/**
 * One rule row of a quest task: what it targets, which action it counts, and whether a reported
 * activity is the one it counts.
 */
public interface IActivityTask {
	public Object getTarget();

	public String getTargetId();

	public Object getAction();

	/**
	 * True when an activity reported on target with action is counted by this task.
	 */
	public boolean matches(Object target, Object action);
}
