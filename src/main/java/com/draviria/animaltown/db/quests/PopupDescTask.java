package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A step that opens a popup (popupClass with comma-separated popupArgs), dims all but the
 * highlighted widgets, points at widgets, and is done when the user taps the target widget.
 */
@DatabaseTable(tableName = "popup_desc_tasks")
public class PopupDescTask extends BaseDaoEnabled<PopupDescTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "popup_desc_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "popup_class")
	public String popupClass;
	@DatabaseField(columnName = "popup_args")
	public String popupArgs;
	@DatabaseField(columnName = "highlighted_widgets")
	public String highlightedWidgets;
	@DatabaseField(columnName = "pointed_widgets")
	public String pointedWidgets;
	@DatabaseField(columnName = "target_id")
	public String targetId;

	@Override
	public String getTarget() {
		return targetId;
	}

	@Override
	public String getTargetId() {
		return targetId;
	}

	@Override
	public Object getAction() {
		return null;
	}

	@Override
	public boolean matches(Object target, Object action) {
		return QuestTask.sameId(targetId, QuestTask.idOf(target));
	}
}
