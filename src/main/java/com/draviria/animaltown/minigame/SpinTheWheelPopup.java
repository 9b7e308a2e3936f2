package com.draviria.animaltown.minigame;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The spin_wheel mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class SpinTheWheelPopup extends FeatureRewardMiniGamePopup {

    public SpinTheWheelPopup(String miniGameId, String source) {
        super(SaleSystem.FeatureClass.spin_wheel, WidgetId.MG_SPIN_THE_WHEEL_POPUP, miniGameId, source, UiText.SPIN_THE_WHEEL.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.spin_wheel, SpinTheWheelHudIcon.class);
    }
}
