package com.draviria.animaltown.ui.common;

import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * Which popups may override the popup on screen, by widget id. An id that was never set may not.
 */
public class PopUpMetaData {

    private static final Map<IWidgetId, Boolean> canOverrideMap = new HashMap<IWidgetId, Boolean>();

    public static boolean getCanOverride(IWidgetId widgetId) {
        Boolean canOverride = canOverrideMap.get(widgetId);
        return canOverride != null && canOverride;
    }

    public static void setCanOverride(IWidgetId widgetId, boolean canOverride) {
        canOverrideMap.put(widgetId, canOverride);
    }
}
