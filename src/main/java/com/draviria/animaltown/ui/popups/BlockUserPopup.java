package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown to a player whose in-app purchases failed verification. The game cannot go on: both
 * buttons end it.
 */
public class BlockUserPopup extends DBSecurityBreachPopup {

    public BlockUserPopup() {
        super(WidgetId.BLOCK_USER_POPUP, UiText.VERIFICATION);
    }
}
