package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts an activity done on an asset (build, harvest, move, speed-up), for example "harvest
 * wheat". An empty activity counts every activity on the asset.
 */
@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id")
	public String assetId;
	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(assetId);
	}

	@Override
	public String getTargetId() {
		return assetId;
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activityId);
	}

	@Override
	public boolean matches(Object target, Object action) {
		return QuestTask.sameId(assetId, QuestTask.idOf(target)) && QuestTask.sameId(activityId, QuestTask.idOf(action));
	}
}
