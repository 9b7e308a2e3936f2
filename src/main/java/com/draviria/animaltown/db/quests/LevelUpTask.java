/*
 * Rule row naming a levelled resource. notifyAction reports level gains with a count, and matches
 * compares the reported resource with the one this row names.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;

/**
 * Counts levels gained in a levelled resource (xp or happiness).
 */
@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "level_up_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "resource_id")
	public String resourceId;

	/**
	 * Reports levelsGained new levels of resource.
	 */
	public static boolean notifyAction(DbResource.Resource resource, int levelsGained) {
		// levelsGained is passed on as the amount, so two levels at once count as 2 in one report.
		return QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, resource, null, levelsGained);
	}

	@Override
	public DbResource.Resource getTarget() {
		return DbResource.findByResourceId(resourceId);
	}

	@Override
	public String getTargetId() {
		return resourceId;
	}

	@Override
	public Object getAction() {
		return null;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The stored id is resolved on each call and compared by reference with the reported
		// resource. A null report never matches, and the action is not checked.
		return target != null && target == getTarget();
	}
}
