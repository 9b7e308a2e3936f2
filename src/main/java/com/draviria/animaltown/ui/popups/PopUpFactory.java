package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.quests.Quest;

/**
 * Picks and queues the popup that a quest icon shows for a quest that is still locked.
 */
public class PopUpFactory {

    /**
     * A locked quest opens once the player connects to Facebook, so its popup asks for that.
     */
    public static void getPopUp(Quest quest) {
        if (quest.isLockedQuest()) {
            FacebookQuestPopup.show();
        }
    }
}
