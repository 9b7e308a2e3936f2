package com.draviria.animaltown.minigame.DiceGame;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the dice_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class DiceGameHudIcon extends FeatureHudIcon {

    public DiceGameHudIcon() {
        super("ui/hud/dice_game.png", WidgetId.DICE_GAME_HUD_ICON, SaleSystem.FeatureClass.dice_game);
    }

    @Override
    protected PopUp createPopup() {
        return new DiceGamePopup("hud");
    }
}
