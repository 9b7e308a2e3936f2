package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the crystal_ball feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class CrystalBallHUDIcon extends FeatureHudIcon {

    public CrystalBallHUDIcon() {
        super("ui/hud/crystal_ball.png", WidgetId.CRYSTAL_BALL_HUD_ICON, SaleSystem.FeatureClass.crystal_ball);
    }

    @Override
    protected PopUp createPopup() {
        return new CrystalBallPopup("hud");
    }
}
