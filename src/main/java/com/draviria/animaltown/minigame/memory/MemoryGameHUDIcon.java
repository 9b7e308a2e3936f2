package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerListener;

/**
 * HUD icon of the memory game: a tap opens the intro, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class MemoryGameHUDIcon extends Container implements TimerListener {
    private final MemoryGameUIResource uiResource;

    public MemoryGameHUDIcon(MemoryGameUIResource uiResource) {
        super(new UiAsset("ui/hud/memory_game.png", 0, 0, 80, 80, false), WidgetId.MEMORY_GAME_HUD_ICON);
        this.uiResource = uiResource;
        setListener(this);
        addListener(getListener());
        addTimerLabel(SaleSystem.FeatureClass.memory_mini_game.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this, false).expand().bottom();
    }

    @Override
    public void click(IWidgetId widgetId) {
        PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", "hud", false));
    }

    @Override
    public void endTimer() {
        SaleSystem.clearSaleSystemTimers(getClass());
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.MEMORY_GAME_HUD_ICON);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
