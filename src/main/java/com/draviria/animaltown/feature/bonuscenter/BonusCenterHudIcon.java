package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the bonus_center feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class BonusCenterHudIcon extends FeatureHudIcon {

    public BonusCenterHudIcon() {
        super("ui/hud/bonus_center.png", WidgetId.BONUS_CENTER_HUD_ICON, SaleSystem.FeatureClass.bonus_center);
    }

    @Override
    protected PopUp createPopup() {
        return new BonusCenterPopUp("hud");
    }
}
