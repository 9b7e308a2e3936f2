package com.draviria.animaltown.feature.flickNwin;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the flick_n_win_mini_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class FlickNWinHUDIcon extends FeatureHudIcon {

    public FlickNWinHUDIcon() {
        super("ui/hud/flick_n_win.png", WidgetId.FLICK_N_WIN_HUD_ICON, SaleSystem.FeatureClass.flick_n_win_mini_game);
    }

    @Override
    protected PopUp createPopup() {
        return new FlickNWinPopUp("hud");
    }
}
