package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown when a house cannot be placed for lack of courage. Its button opens the market to buy
 * decorations, which raise it.
 */
public class NotEnoughHappinessPopup extends EveryonebusyPopup {

    public NotEnoughHappinessPopup() {
        super(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP, UiText.NOT_ENOUGH_HAPPINESS_TITLE, UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT, UiText.NOT_ENOUGH_HAPPINESS_TEXT);
    }
}
