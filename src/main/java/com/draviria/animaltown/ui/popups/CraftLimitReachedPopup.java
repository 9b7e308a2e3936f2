package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Tells the player that no more of a collectable can be crafted, because its maximum count is
 * already held.
 */
public class CraftLimitReachedPopup extends GenericSmallPopUp {
    private Collectable collectable;

    public CraftLimitReachedPopup(Collectable collectable) {
        super(WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        this.collectable = collectable;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // "#" in the text becomes the collectable's name.
        String text = UiText.MAX_LIMIT_REACHED.getText().replace("#", IntlTranslation.getTranslation(collectable.getName()));
        addPrompt(text, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
