/*
 * Rule row for a named game event. Every event is reported against the fixed TARGET, and the
 * stored action tells events apart.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts a named game event, such as "critter_collected" or "tower_type,&lt;subtype&gt;". Events are
 * all reported on the one TARGET.
 */
@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask {
	/**
	 * Reporters must pass exactly this string as target for any game event task to match.
	 */
	public static final String TARGET = "game_event";

	@DatabaseField(columnName = "game_event_task_id", id = true)
	public int id;
	@DatabaseField
	public String action;

	@Override
	public String getTarget() {
		return TARGET;
	}

	@Override
	public String getTargetId() {
		return TARGET;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The target is compared exactly, with case counting, while the action is compared
		// ignoring case. A row with a null action never matches.
		return TARGET.equals(target) && this.action != null && this.action.equalsIgnoreCase(QuestTask.idOf(action));
	}
}
