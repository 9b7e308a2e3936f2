/*
 * Rule row tying a category id to an activity id. getTarget and getAction turn the ids into
 * AssetCategory and Activity objects through AssetHelper, while matches works on ids alone through
 * QuestTask.idOf, so a reported activity is checked without loading any row.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts an activity done on any asset of a category, for example harvesting any crop.
 */
@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "category_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_category_id")
	public String assetCategoryId;
	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@Override
	public AssetCategory getTarget() {
		// Loaded on each call from the stored category id.
		return AssetHelper.getAssetCategory(assetCategoryId);
	}

	@Override
	public String getTargetId() {
		return assetCategoryId;
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activityId);
	}

	@Override
	public boolean matches(Object target, Object action) {
		// The report's target must be the category itself, not an asset in it, and the activity id
		// must agree as well.
		return QuestTask.sameId(assetCategoryId, QuestTask.idOf(target)) && QuestTask.sameId(activityId, QuestTask.idOf(action));
	}
}
