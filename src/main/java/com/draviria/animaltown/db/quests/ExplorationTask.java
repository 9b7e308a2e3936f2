/*
 * Rule row for clearing a border asset. It has no action, so matches looks only at the asset id.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts land expansions: border assets cleared by the user. An empty asset counts every border.
 */
@DatabaseTable(tableName = "exploration_tasks")
public class ExplorationTask extends BaseDaoEnabled<ExplorationTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "exploration_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@Override
	public Asset getTarget() {
		// A null or empty id returns null without a lookup, since such a row stands for any
		// border.
		return assetId == null || assetId.equals("") ? null : AssetHelper.getAsset(assetId);
	}

	@Override
	public String getTargetId() {
		return assetId;
	}

	@Override
	public Object getAction() {
		return null;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The action is ignored here, just as getAction returns null.
		return QuestTask.sameId(assetId, QuestTask.idOf(target));
	}
}
