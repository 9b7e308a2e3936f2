/*
 * Builds the golden seed reward text from the quantity and the item's translated name, and shows
 * it with an okay button.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;

/**
 * Tells the player what a harvested golden seed grew into.
 */
public class GoldenSeedRewardPopup extends GenericSmallPopUp {
    private String description;

    public GoldenSeedRewardPopup(IGameItem item, int quantity, WidgetId widgetId) {
        super(widgetId, UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        // Every "XX" in the text is replaced. For example, a quantity of 3 and the translated name
        // "Wheat" give "3 Wheat" in place of "XX".
        this.description = UiText.GOLDEN_SEED_REWARD_TEXT.getText().replace("XX", quantity + " " + IntlTranslation.getTranslation(item.getName()));
        // Called only after the description is set, because the superclass constructor runs first.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
