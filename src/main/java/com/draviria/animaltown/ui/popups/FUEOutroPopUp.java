package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Closes the first user experience: the guided start is over and the quests lie ahead.
 */
public class FUEOutroPopUp extends GenericSmallPopUp {
    private String description;

    public FUEOutroPopUp() {
        super(WidgetId.FUE_OUTRO_POPUP, UiText.CONGRATULATIONS.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.description = UiText.YOU_HAVE_UNLOCKED_EXCITING_QUESTS.getText();
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
