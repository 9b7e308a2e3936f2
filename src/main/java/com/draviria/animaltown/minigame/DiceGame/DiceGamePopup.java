package com.draviria.animaltown.minigame.DiceGame;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The dice_game mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class DiceGamePopup extends FeatureRewardMiniGamePopup {

    public DiceGamePopup(String source) {
        super(SaleSystem.FeatureClass.dice_game, WidgetId.MG_DICE_GAME_POPUP, "dice_game", source, UiText.DICE_GAME_TITLE.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.dice_game, DiceGameHudIcon.class);
    }
}
