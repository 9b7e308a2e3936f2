/*
 * Rule row for a category reaching a named state. Unlike AssetStateTask, the state is kept as a
 * name and not an id, so getAction returns the stored text with no lookup.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts assets of a category reaching a state, named by its state name (for example "built").
 */
@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "category_state_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_category_id")
	public String assetCategoryId;
	@DatabaseField(columnName = "state_name")
	public String stateName;

	@Override
	public AssetCategory getTarget() {
		return AssetHelper.getAssetCategory(assetCategoryId);
	}

	@Override
	public String getTargetId() {
		return assetCategoryId;
	}

	@Override
	public String getAction() {
		// The raw state name, for example "built", not a state object.
		return stateName;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The reported action is reduced to its id text and compared with stateName, together with
		// the category id.
		return QuestTask.sameId(assetCategoryId, QuestTask.idOf(target)) && QuestTask.sameId(stateName, QuestTask.idOf(action));
	}
}
