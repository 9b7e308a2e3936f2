/*
 * A rule row that counts a resource being earned, spent or held: resourceId and activity are
 * resolved into a resource and a ResourceActivityTaskType, and matches() compares these with the
 * reported ones by identity.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;

/**
 * Counts a resource (silver, gold, xp...) being earned, spent or held; activity is "earn", "spend"
 * or "possess".
 */
@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "resource_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "resource_id")
	public String resourceId;
	@DatabaseField
	public String activity;

	@Override
	public DbResource.Resource getTarget() {
		return DbResource.findByResourceId(resourceId);
	}

	@Override
	public String getTargetId() {
		return resourceId;
	}

	@Override
	public ResourceActivityTaskType getAction() {
		return ResourceActivityTaskType.getType(activity);
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The reported resource must be the very object that findByResourceId returns. An
		// unresolvable resourceId gives null, which never matches, because a null target is
		// refused.
		return target != null && target == getTarget() && getAction() == action;
	}
}
