package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Tells the player that a limit has been reached, with the title and text its caller gives.
 */
public class MaxLimitPopup extends GenericSmallPopUp {
    private String description;

    public MaxLimitPopup(String title, String description) {
        super(WidgetId.MAX_LIMIT_POPUP, title, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        this.description = description;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
