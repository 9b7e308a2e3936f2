/*
 * Builds the level-up popup from the new level. It shows the level's translated name in a large
 * style, and below it the town text with the level's house limit filled in. getPopupInstance()
 * returns the popup itself, so the scheduler shows this same object.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.ISchedule;

/**
 * The courage level-up popup, scheduled to show when no other popup is up. It names the new level
 * and how many houses it allows.
 */
public class HappinessPopUpAsync extends GenericSmallPopUp implements ISchedule {
    private Level newLevel;

    public HappinessPopUpAsync(int prevLevel, Level newLevel) {
        super(WidgetId.HAPPINESS_LEVEL_UP_POPUP, UiText.HAPPINESS_INCREASED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        // newLevel must be set before initializeContent() runs, because that method reads its name
        // and house count.
        this.newLevel = newLevel;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // The level name is its own prompt in a bold 32 style, above the description.
        addPrompt(IntlTranslation.getTranslation(newLevel.name), LabelStyleName.BOLD_32_WHITE);
        announcement.row();
        // Every "#" in the town text becomes the level's maxHouseCount; for example, 12 turns "#"
        // into "12". The padding separates it from the name.
        addPrompt(UiText.YOUR_TOWN.getText().replace("#", Integer.toString(newLevel.maxHouseCount)), LabelStyleName.RATE_APP_POPUP_DESC).padTop(AssetConfig.scale(8));
    }

    @Override
    public BasePopUp getPopupInstance() {
        // Returns this popup itself, so the scheduler shows this very object.
        return this;
    }
}
