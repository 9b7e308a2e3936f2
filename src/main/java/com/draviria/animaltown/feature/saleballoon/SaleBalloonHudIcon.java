package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the sale_balloon feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class SaleBalloonHudIcon extends FeatureHudIcon {

    public SaleBalloonHudIcon() {
        super("ui/hud/sale_balloon.png", WidgetId.SALE_BALLOON_HUD_ICON, SaleSystem.FeatureClass.sale_balloon);
    }

    @Override
    protected PopUp createPopup() {
        return new SaleBalloonWheelPopup();
    }
}
