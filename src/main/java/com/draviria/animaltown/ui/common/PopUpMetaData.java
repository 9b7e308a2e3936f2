package com.draviria.animaltown.ui.common;

import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * Which popups may override the popup on screen, by widget id. An id that was never set may, so a
 * popup opened from another shows at once above it; the quest popups wait for the popup on screen
 * unless set (TSMapPopUp lets them show over its map while it is open).
 */
public class PopUpMetaData {

    private static final Map<IWidgetId, Boolean> canOverrideMap = new HashMap<IWidgetId, Boolean>();

    static {
        setCanOverride(WidgetId.QUEST_INTRO_POPUP, false);
        setCanOverride(WidgetId.QUEST_TASKS_POPUP, false);
        setCanOverride(WidgetId.QUEST_OUTRO_POPUP, false);
        setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, false);
    }

    public static boolean getCanOverride(IWidgetId widgetId) {
        Boolean canOverride = canOverrideMap.get(widgetId);
        return canOverride == null || canOverride;
    }

    public static void setCanOverride(IWidgetId widgetId, boolean canOverride) {
        canOverrideMap.put(widgetId, canOverride);
    }
}
