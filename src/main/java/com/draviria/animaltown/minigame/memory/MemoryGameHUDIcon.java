package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the memory game: a tap opens the intro, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class MemoryGameHUDIcon extends FeatureHudIcon {
    private final MemoryGameUIResource uiResource;

    public MemoryGameHUDIcon(MemoryGameUIResource uiResource) {
        super("ui/hud/memory_game.png", WidgetId.MEMORY_GAME_HUD_ICON, SaleSystem.FeatureClass.memory_mini_game);
        this.uiResource = uiResource;
    }

    @Override
    protected PopUp createPopup() {
        return new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", "hud", false);
    }
}
