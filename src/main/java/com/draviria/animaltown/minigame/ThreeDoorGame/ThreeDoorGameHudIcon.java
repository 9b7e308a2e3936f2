package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the three_door feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class ThreeDoorGameHudIcon extends FeatureHudIcon {

    public ThreeDoorGameHudIcon() {
        super("ui/hud/three_door.png", WidgetId.THREE_DOOR_HUD_ICON, SaleSystem.FeatureClass.three_door);
    }

    @Override
    protected PopUp createPopup() {
        return new ThreeDoorChoicePopup(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, "three_door", "hud");
    }
}
