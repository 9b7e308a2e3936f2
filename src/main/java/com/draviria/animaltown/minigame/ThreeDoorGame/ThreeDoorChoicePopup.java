package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The three_door mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class ThreeDoorChoicePopup extends FeatureRewardMiniGamePopup {

    public ThreeDoorChoicePopup(WidgetId widgetId, String miniGameId, String source) {
        super(SaleSystem.FeatureClass.three_door, widgetId, miniGameId, source, UiText.THREE_DOOR_TITLE.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.three_door, ThreeDoorGameHudIcon.class);
    }
}
