/*
 * Rule row for a collectable and one of three activity names. getAction turns the stored name into
 * a ResourceActivityTaskType, which matches then compares with the reported action.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts a collectable being earned, spent or held; activity is "earn", "spend" or "possess".
 */
@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "collectable_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "collectable_id")
	public String collectableId;
	@DatabaseField
	public String activity;

	@Override
	public Collectable getTarget() {
		return AssetHelper.getCollectableById(collectableId);
	}

	@Override
	public String getTargetId() {
		return collectableId;
	}

	@Override
	public ResourceActivityTaskType getAction() {
		// Looked up again from the stored name on each call.
		return ResourceActivityTaskType.getType(activity);
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The action is compared by reference, so the reporter must pass the very object getType
		// returns for this name. Passing the text "earn" in its place doesn't match.
		return QuestTask.sameId(collectableId, QuestTask.idOf(target)) && getAction() == action;
	}
}
