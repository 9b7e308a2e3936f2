/*
 * A rule row counting taps on a UI widget; matches() compares only the widget id and ignores the
 * reported action.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts taps on a UI widget, named by its widget id.
 */
@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "widget_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "widget_id")
	public String widgetId;

	@Override
	public String getTarget() {
		return widgetId;
	}

	@Override
	public String getTargetId() {
		return widgetId;
	}

	@Override
	public Object getAction() {
		return null;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// An empty or null widgetId accepts any reported target; otherwise the reported id must
		// equal it, ignoring case.
		return QuestTask.sameId(widgetId, QuestTask.idOf(target));
	}
}
