/*
 * Joins three fixed texts into one description and shows it with an okay button.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.actors.WardrobeActor;

/**
 * The wardrobe's popup: it names the helpers' costume shop and the outfit that they wear.
 */
public class HelperOutfitsPopup extends GenericSmallPopUp {
    private String description;

    public HelperOutfitsPopup(WardrobeActor wardrobe) {
        super(WidgetId.HELPER_OUTFITS_POPUP, UiText.HELPER_COSTUMES.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.OKAY.getText());
        // The result is the wardrobe line, then a line break, then the purchased outfits label, ":
        // ", and the default outfit's name.
        this.description = UiText.HELPER_WARDROBE.getText() + "\n" + UiText.PURCHASED_OUTFITS.getText() + ": " + UiText.DEFAULT_OUTFIT_NAME.getText();
        // Called after the description is set, because the superclass constructor runs first.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
