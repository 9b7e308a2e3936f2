package com.draviria.animaltown.feature.flickNwin;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The flick_n_win_mini_game mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class FlickNWinPopUp extends FeatureRewardMiniGamePopup {

    public FlickNWinPopUp(String source) {
        super(SaleSystem.FeatureClass.flick_n_win_mini_game, WidgetId.MG_FLICK_N_WIN_POPUP, "flick_n_win_mini_game", source, UiText.FLICK_N_WIN_POPUP_TITLE.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.flick_n_win_mini_game, FlickNWinHUDIcon.class);
    }
}
