/*
 * Fills the information text with the helper's translated name in the constructor, then shows it
 * as the popup's only prompt under the announcement title.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.intl.IntlTranslation;

/**
 * Announces that a new helper has been unlocked on the island.
 */
public class NewAnimalHelperPopup extends GenericSmallPopUp {
    private String description;

    public NewAnimalHelperPopup(Helper helper) {
        super(WidgetId.NEW_ANIMAL_HELPER_POPUP, UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        // The text is stored before initializeContent runs, since that method reads it to add the
        // prompt.
        this.description = UiText.NEW_ANIMAL_HELPER_INFORMATION.getText().replace("#", IntlTranslation.getTranslation(helper.name));
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
