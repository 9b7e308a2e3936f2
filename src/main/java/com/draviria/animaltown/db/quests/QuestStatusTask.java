/*
 * A rule row for tasks that count quests reaching a status: the row's target text and its status
 * name are checked against the quest target and the QuestStatus passed to matches().
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts quests reaching a status, for example "complete 3 quests". Visible quests report on
 * DEFAULT_TARGET.
 */
@DatabaseTable(tableName = "quest_status_tasks")
public class QuestStatusTask extends BaseDaoEnabled<QuestStatusTask, Integer> implements IActivityTask {
	public static final String DEFAULT_TARGET = "quest";

	@DatabaseField(columnName = "quest_status_task_id", id = true)
	public int id;
	@DatabaseField
	public String target;
	@DatabaseField
	public String status;

	@Override
	public String getTarget() {
		return target;
	}

	@Override
	public String getTargetId() {
		return target;
	}

	@Override
	public QuestStatus getAction() {
		return QuestStatus.getStatus(status);
	}

	@Override
	public boolean matches(Object target, Object action) {
		// An empty or null target accepts any reported target, and case is ignored; a status name
		// that getStatus cannot parse gives null, so the row then matches only a null action.
		return QuestTask.sameId(this.target, QuestTask.idOf(target)) && getAction() == action;
	}
}
