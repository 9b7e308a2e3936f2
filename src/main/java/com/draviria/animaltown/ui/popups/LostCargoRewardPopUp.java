/*
 * Builds its text once in the constructor, before initializeContent adds it as the only prompt.
 * The title reuses the golden seed reward title text.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;

/**
 * Tells the player what a broken-open crate of lost cargo held.
 */
public class LostCargoRewardPopUp extends GenericSmallPopUp {
    private String description;

    public LostCargoRewardPopUp(IGameItem item, int quantity, WidgetId widgetId, int isoX, int isoY) {
        super(widgetId, UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        // For example, quantity 3 and a translated name Wood put "3 Wood" in place of XX.
        this.description = UiText.LOST_CARGO_REWARD_TEXT.getText().replace("XX", quantity + " " + IntlTranslation.getTranslation(item.getName()));
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
