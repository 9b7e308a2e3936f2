package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts the user opening (inspecting) an asset, such as a portal.
 */
@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "asset_inspect_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id")
	public String assetId;

	/**
	 * Reports an inspection of asset; true when an active task counted it.
	 */
	public static boolean notifyAction(Asset asset) {
		return QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, null);
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(assetId);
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
		return QuestTask.sameId(assetId, QuestTask.idOf(target));
	}
}
