package com.draviria.animaltown.db.quests;

import java.util.ArrayList;
import java.util.List;

/**
 * An active quest that only records which of its tasks reported completion, so that quest task
 * tests need no quest UI.
 */
public class RecordingQuest extends Quest
{
	public final List<QuestTask> completedTasks = new ArrayList<QuestTask>();

	public static RecordingQuest activate(String id, String userEndTime)
	{
		RecordingQuest quest = new RecordingQuest();
		quest.id = id;
		quest.userEndTime = userEndTime;
		Quest.activeQuests.add(quest);
		return quest;
	}

	@Override
	public void notifyQuestTaskCompletion(QuestTask questTask, boolean actualExpired)
	{
		completedTasks.add(questTask);
	}
}
