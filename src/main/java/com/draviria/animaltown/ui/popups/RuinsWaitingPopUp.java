/*
 * Stops the player at a ruin that is still broken. The title is the ruin asset's translated name,
 * the prompt asks for quests to be completed, and the okay button is the only action.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.RuinAnimationActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown when a ruin that is still broken is tapped: it opens only through the quests.
 */
public class RuinsWaitingPopUp extends GenericSmallPopUp {

    public RuinsWaitingPopUp(RuinAnimationActor ruin) {
        super(WidgetId.RUINS_WAITING_POPUP, IntlTranslation.getTranslation(ruin.userAsset.getAsset().name), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.COMPLETE_QUESTS.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
