package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * The user's saved state of one quest, as the server sends it: its status and how many of its
 * prerequisites are done.
 */
public class UserQuest {
	private String questId;
	private String status;
	private int dependsOnCompleted;

	public UserQuest() {
	}

	/**
	 * The state of a quest as the client holds it now, kept over a location switch.
	 */
	public UserQuest(String questId, String status, int dependsOnCompleted) {
		this.questId = questId;
		this.status = status;
		this.dependsOnCompleted = dependsOnCompleted;
	}

	public String getQuestId() {
		return questId;
	}

	/**
	 * Puts the quest back where the saved status says: active quests are activated with their
	 * task counts, pre-activated ones wait in the conditional list, initialized ones wait for
	 * their prerequisites. Finished quests are left alone.
	 */
	public void populateQuest() {
		Quest quest = AssetHelper.getQuest(questId);
		QuestStatus questStatus = QuestStatus.getStatus(status);
		if (quest == null || questStatus == null) {
			EventLogger.QUESTS.info("Unable to restore user quest " + questId + " with status " + status);
			return;
		}
		quest.setStatus(questStatus, false);
		quest.setNumberOfDependsOnQuestCompleted(dependsOnCompleted);
		if (quest.isHibernateQuest() && (questStatus == QuestStatus.ACTIVATED || questStatus == QuestStatus.HIBERNATE)) {
			quest.updateHibernateStatus();
		}
		switch (quest.getStatus()) {
		case ACTIVATED:
		case FORCE_ACTIVATED:
			if (quest.isLockedQuest()) {
				quest.updateDependentLockStatus();
			}
			if (quest.questLockStatus) {
				Quest.addToConditionalQuest(quest, true);
			} else {
				quest.activate(false, true, true);
			}
			break;
		case USER_EXPIRED:
		case READY_FOR_ACTUAL_EXPIRY:
			quest.activate(false, true, true);
			break;
		case PRE_ACTIVATED:
			Quest.addToConditionalQuest(quest, true);
			break;
		case INITIALIZED:
		case PRE_ACTUAL_START:
			Quest.addToInitializedQuest(quest);
			break;
		default:
			break;
		}
	}
}
