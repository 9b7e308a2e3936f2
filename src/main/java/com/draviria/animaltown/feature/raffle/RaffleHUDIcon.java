package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the raffle_mini_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class RaffleHUDIcon extends FeatureHudIcon {

    public RaffleHUDIcon() {
        super("ui/hud/raffle.png", WidgetId.RAFFLE_HUD_ICON, SaleSystem.FeatureClass.raffle_mini_game);
    }

    @Override
    protected PopUp createPopup() {
        return new RafflePopup("hud");
    }
}
