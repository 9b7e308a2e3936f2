package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;

/**
 * What follows a finished land expansion outside the border actor itself: the expansion counts
 * for the quests that ask for one.
 */
public class ExpansionHandler {

    /**
     * basePrimaryTile is the first tile of the block that became land. The border is gone by
     * now, so only rules for any border match.
     */
    public static void afterExpansion(TileActor basePrimaryTile) {
        EventLogger.KIWI_GAME.debug("Expanded at " + (basePrimaryTile == null ? "-" : basePrimaryTile.isoX + "," + basePrimaryTile.isoY));
        QuestTask.notifyAction(ActivityTaskType.EXPANSION, null, null);
    }

    /**
     * Nothing is kept between sessions; listed so that every game class takes part in disposal.
     */
    public static void disposeOnFinish() {
    }
}
