package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One prerequisite of a quest: quest starts once dependson_quest_id is complete. A row without
 * a prerequisite marks a first quest.
 */
@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer> {
	@DatabaseField(columnName = "quest_dependency_id", id = true)
	public int id;
	@DatabaseField(columnName = "quest_id")
	public String quest;
	@DatabaseField(columnName = "dependson_quest_id")
	private String dependsOnQuestId;

	public String getDependsOnQuestId() {
		return dependsOnQuestId;
	}
}
