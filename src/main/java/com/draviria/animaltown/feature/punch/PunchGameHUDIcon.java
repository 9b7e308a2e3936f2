package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the punch_mini_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class PunchGameHUDIcon extends FeatureHudIcon {

    public PunchGameHUDIcon() {
        super("ui/hud/punch.png", WidgetId.PUNCH_GAME_HUD_ICON, SaleSystem.FeatureClass.punch_mini_game);
    }

    @Override
    protected PopUp createPopup() {
        return new PunchPopup("hud");
    }
}
