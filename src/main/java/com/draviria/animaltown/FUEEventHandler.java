package com.draviria.animaltown;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.popups.FUEIntroPopUp;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the first user experience: the stages report the player's touches to it while the FUE
 * quest runs, and a pause during the FUE is logged with the quest and the touches so far, which
 * shows where new players leave. The first play starts and ends with the first quest, which the
 * intro and the outro frame.
 */
public class FUEEventHandler {

    private static final String FUE_EVENT = "fue";
    private static final String FUE_INTRO_SHOWN = "fue_intro_shown";
    private static final String FUE_OUTRO_SHOWN = "fue_outro_shown";

    private String fueQuestId;
    private int touchCount = 0;

    public void setFUEQuestID(String questId) {
        fueQuestId = questId;
        touchCount = 0;
    }

    public void onTouch() {
        if (KiwiGame.isFueActive()) {
            touchCount++;
        }
    }

    public void onGamePause() {
        if (!KiwiGame.isFueActive() || fueQuestId == null) {
            return;
        }
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("touch_count", "" + touchCount);
        EventManager.logGenericPopupEvent(FUE_EVENT, User.getLevel(DbResource.Resource.XP), fueQuestId, "pause", extraParams);
    }

    /**
     * A first play starts with a first quest, one that depends on no other: the first-use intro shows,
     * once.
     */
    public void onQuestActivation(Quest quest) {
        if (isFirstQuest(quest) && !User.getBooleanPreference(FUE_INTRO_SHOWN, false)) {
            User.setPreference(FUE_INTRO_SHOWN, true);
            PopupGroup.getInstance().addPopUp(new FUEIntroPopUp());
        }
    }

    /**
     * The first play ends when that quest completes: the first-use outro shows, once.
     */
    public void onQuestComplete(Quest quest) {
        if (isFirstQuest(quest) && !User.getBooleanPreference(FUE_OUTRO_SHOWN, false)) {
            User.setPreference(FUE_OUTRO_SHOWN, true);
            PopupGroup.getInstance().addPopUp(new FUEOutroPopUp());
        }
    }

    private static boolean isFirstQuest(Quest quest) {
        return quest.getDependsOnQuestCount() == 0 && !quest.isMinigameQuest() && !quest.isChallengeQuest();
    }
}
