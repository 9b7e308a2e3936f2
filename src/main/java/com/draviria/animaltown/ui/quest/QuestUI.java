package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Opens the screens of one quest (intro, task list, outro and completion) and keeps the HUD's
 * queue of quest icons, one for each visible active quest, in priority order.
 */
public class QuestUI implements IQuestUI {

    /**
     * The quest icons shown on the HUD; the stage places it.
     */
    public static VerticalContainer questQueue = new VerticalContainer();

    private Quest quest;
    private CustomSkin skin;

    public QuestUI(Quest quest, CustomSkin skin) {
        this.quest = quest;
        this.skin = skin;
    }

    @Override
    public void showQuestIntroPopup() {
        PopupGroup.getInstance().addPopUp(new QuestIntro(quest, true, skin));
    }

    @Override
    public void showQuestTaskPopup() {
        PopupGroup.getInstance().addPopUp(new QuestTaskListUI(quest, skin));
    }

    @Override
    public void showQuestCompletePopup() {
        PopupGroup.getInstance().addPopUp(new QuestComplete(quest));
    }

    /**
     * A quest has an outro when it has a finished description to tell.
     */
    @Override
    public boolean hasQuestOutroPopup() {
        return quest.finishedDescription != null && !quest.finishedDescription.equals("");
    }

    /**
     * The outro ends by opening the completion popup; a quest with no outro opens it at once.
     */
    @Override
    public void showQuestOutroPopup() {
        if (hasQuestOutroPopup()) {
            PopupGroup.getInstance().addPopUp(new QuestIntro(quest, false, skin));
        } else {
            showQuestCompletePopup();
        }
    }

    @Override
    public void populateQuestQueueUI() {
        populateQuestQueueUIStatic();
    }

    /**
     * Rebuilds the icon queue from Quest.activeQuests: visible quests only, the highest priority on
     * top, all on the screen.
     */
    public static void populateQuestQueueUIStatic() {
        List<Quest> quests = new ArrayList<Quest>();
        for (Quest quest : Quest.activeQuests) {
            if (quest.isVisible()) {
                quests.add(quest);
            }
        }
        Collections.sort(quests, new Comparator<Quest>() {
            @Override
            public int compare(Quest q1, Quest q2) {
                return q2.getPriority() - q1.getPriority();
            }
        });
        questQueue.clear();
        for (Quest quest : quests) {
            questQueue.add(new QuestIcon(quest, KiwiGame.getSkin())).left();
            questQueue.row();
        }
        questQueue.setSize(0, 0); // a container is never packed smaller than its size
        questQueue.pack();
        if (KiwiGame.uiStage != null) {
            KiwiGame.uiStage.keepQuestQueueOnScreen();
        }
    }
}
