package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The bonus_center mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class BonusCenterPopUp extends FeatureRewardMiniGamePopup {

    public BonusCenterPopUp(String source) {
        super(SaleSystem.FeatureClass.bonus_center, WidgetId.BONUS_CENTER_POPUP, "bonus_center", source, UiText.BONUS_CENTER.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.bonus_center, BonusCenterHudIcon.class);
    }

    /**
     * Run at each game start: while the feature is still on from before, its HUD icon comes back.
     */
    public static void check() {
        checkandActivate();
    }
}
