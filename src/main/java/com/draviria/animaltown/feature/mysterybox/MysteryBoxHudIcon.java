package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the mystery_box feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class MysteryBoxHudIcon extends FeatureHudIcon {

    public MysteryBoxHudIcon() {
        super("ui/hud/mystery_box.png", WidgetId.MYSTERY_BOX_HUD_ICON, SaleSystem.FeatureClass.mystery_box);
    }

    @Override
    protected PopUp createPopup() {
        return new MysteryBoxController("hud");
    }
}
