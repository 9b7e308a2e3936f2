package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the raffle_mini_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes. Once the raffle is over, its draw shows in the reward popup.
 */
public class RaffleHUDIcon extends FeatureHudIcon {

    public RaffleHUDIcon() {
        super("ui/hud/raffle.png", WidgetId.RAFFLE_HUD_ICON, SaleSystem.FeatureClass.raffle_mini_game);
    }

    @Override
    protected PopUp createPopup() {
        if (!SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn()) {
            return new RaffleRewardPopup(RaffleModel.draw());
        }
        return new RafflePopup("hud");
    }

    @Override
    public void endTimer() {
        super.endTimer();
        PopupGroup.getInstance().addPopUp(createPopup());
    }
}
