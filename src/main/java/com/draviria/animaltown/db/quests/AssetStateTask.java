/*
 * Rule row pairing an asset id with a numeric asset state id. getTarget and getAction load both
 * through AssetHelper, while matches compares only ids, so a report needs no lookup.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts assets of one kind reaching one state, for example a house becoming fully built.
 */
@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "asset_state_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id")
	public String assetId;
	@DatabaseField(columnName = "asset_state_id")
	public int assetStateId;

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(assetId);
	}

	@Override
	public String getTargetId() {
		return assetId;
	}

	@Override
	public AssetState getAction() {
		// The state is looked up by its numeric id on each call; nothing is cached.
		return AssetHelper.getAssetState(assetStateId);
	}

	@Override
	public boolean matches(Object target, Object action) {
		// assetStateId is turned into text so it can be compared as an id with the reported
		// action; state 3 compares as "3". Both the asset and the state must agree.
		return QuestTask.sameId(assetId, QuestTask.idOf(target)) && QuestTask.sameId(String.valueOf(assetStateId), QuestTask.idOf(action));
	}
}
