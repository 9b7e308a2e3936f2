package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The raffle_mini_game mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class RafflePopup extends FeatureRewardMiniGamePopup {

    public RafflePopup(String source) {
        super(SaleSystem.FeatureClass.raffle_mini_game, WidgetId.MG_RAFFLE_MAIN_POPUP, "raffle_mini_game", source, UiText.RAFFLE_MAIN_POPUP_TITLE.getText());
    }

    /**
     * A play while the raffle runs is also a ticket for its prize draw.
     */
    @Override
    public void click(IWidgetId widgetId) {
        if (widgetId == WidgetId.YES_BUTTON && SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn()) {
            RaffleModel.addTicket();
        }
        super.click(widgetId);
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.raffle_mini_game, RaffleHUDIcon.class);
    }

    /**
     * Run at each game start: while the feature is still on from before, its HUD icon comes back.
     */
    public static void check() {
        checkandActivate();
    }
}
