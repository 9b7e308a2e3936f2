package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The punch_mini_game mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class PunchPopup extends FeatureRewardMiniGamePopup {

    public PunchPopup(String source) {
        super(SaleSystem.FeatureClass.punch_mini_game, WidgetId.MG_PUNCH_POPUP, "punch_mini_game", source, UiText.PUNCH_OUT_TITLE.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.punch_mini_game, PunchGameHUDIcon.class);
    }
}
