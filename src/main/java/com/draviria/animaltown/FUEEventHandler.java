package com.draviria.animaltown;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the first user experience: the stages report the player's touches to it while the FUE
 * quest runs, and a pause during the FUE is logged with the quest and the touches so far, which
 * shows where new players leave.
 */
public class FUEEventHandler {

    private static final String FUE_EVENT = "fue";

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
}
