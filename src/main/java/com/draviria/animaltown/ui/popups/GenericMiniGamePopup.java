package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

import java.util.Map;

/**
 * Base of the mini-game popups: it remembers which mini-game it belongs to and where it was opened
 * from, and logs each game played for that session.
 */
public abstract class GenericMiniGamePopup extends PopUp {
    protected long sessionId;
    protected String miniGameId;
    protected String miniGameSource;

    public GenericMiniGamePopup(UiAsset background, WidgetId widgetId, String miniGameId, String miniGameSource) {
        super(background, widgetId);
        this.miniGameId = miniGameId;
        this.miniGameSource = miniGameSource;
        this.sessionId = Utility.getCurrentEpochTime();
        setListener(this);
    }

    /**
     * Logs a started game with its mini-game id, source and session.
     */
    protected void onGamePlayed() {
        Map<String, String> extraParam = Utility.getExtraParamMap();
        extraParam.put("minigame_id", miniGameId);
        extraParam.put("source", miniGameSource);
        extraParam.put("session_id", Long.toString(sessionId));
        EventManager.logBIEvent("minigame_played", User.getLevel(DbResource.Resource.XP), extraParam);
    }
}
