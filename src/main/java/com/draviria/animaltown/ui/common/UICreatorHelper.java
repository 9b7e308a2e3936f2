package com.draviria.animaltown.ui.common;

import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;

/**
 * Gives the UI tool the game's widget ids for the buttons of its layouts.
 */
public class UICreatorHelper implements UICreatorContainer.IUICreatorHelper {

    private static UICreatorHelper instance;

    public static UICreatorHelper getInstance() {
        if (instance == null) {
            instance = new UICreatorHelper();
        }
        return instance;
    }

    /**
     * The id named by the button, or COMMON with the button's name as suffix (as the cells of a
     * grid are, "2X4") when no id has that name.
     */
    @Override
    public IWidgetId getDefaultButtonWidgetId(String buttonName) {
        WidgetId widgetId = WidgetId.getValue(buttonName);
        return widgetId != null ? widgetId : WidgetId.COMMON.setSuffix(buttonName);
    }
}
