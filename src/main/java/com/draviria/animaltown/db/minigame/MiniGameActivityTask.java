/*
 * Rule row for a mini game task, with target and activity kept as plain strings that getTarget,
 * getTargetId and getAction return without any lookup.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.IActivityTask;

/**
 * Quest task rule for playing a mini game: "activity" on the mini game (widget) "target".
 */
@DatabaseTable(tableName = "mini_game_activity_tasks")
public class MiniGameActivityTask extends BaseDaoEnabled<MiniGameActivityTask, Integer> implements IActivityTask {

	@DatabaseField(columnName = "mini_game_activity_task_id", id = true)
	public int id;

	@DatabaseField
	public String target;

	@DatabaseField
	public String activity;

	@Override
	public String getTarget() {
		return target;
	}

	@Override
	public String getTargetId() {
		return target;
	}

	@Override
	public String getAction() {
		return activity;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// Both sides compare as text ignoring case, through toString. A null activity counts any
		// action, so target "slots" with activity null matches every report on "slots". A null
		// target on either side never matches.
		return this.target != null && target != null && this.target.equalsIgnoreCase(target.toString())
				&& (activity == null || (action != null && activity.equalsIgnoreCase(action.toString())));
	}
}
