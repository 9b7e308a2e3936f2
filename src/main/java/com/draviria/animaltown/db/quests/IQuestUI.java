package com.draviria.animaltown.db.quests;

/**
 * The screens that show one quest: intro, task list, completion, outro and its HUD queue icon.
 */
public interface IQuestUI {
	public void showQuestIntroPopup();

	public void showQuestTaskPopup();

	public void showQuestCompletePopup();

	public boolean hasQuestOutroPopup();

	public void showQuestOutroPopup();

	public void populateQuestQueueUI();
}
