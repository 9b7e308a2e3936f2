/*
 * Fills the citizen information text with the citizen's translated name in the constructor, then
 * shows it as the only prompt under the announcement title. The home asset passed in is not read.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.intl.IntlTranslation;

/**
 * Announces a citizen that a producer building brought to the island for the first time.
 */
public class NewCitizenPopup extends GenericSmallPopUp {
    private String description;

    public NewCitizenPopup(Citizen citizen, Asset home) {
        super(WidgetId.NEW_ANIMAL_CITIZEN_POPUP, UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        // Any # in the information text becomes the translated name, and the result is stored
        // before initializeContent reads it.
        this.description = UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText().replace("#", IntlTranslation.getTranslation(citizen.getName()));
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
