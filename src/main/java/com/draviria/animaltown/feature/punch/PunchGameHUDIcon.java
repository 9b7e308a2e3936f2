package com.draviria.animaltown.feature.punch;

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
 * HUD icon of the punch_mini_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class PunchGameHUDIcon extends Container implements TimerListener {

    public PunchGameHUDIcon() {
        super(new UiAsset("ui/hud/punch.png", 0, 0, 80, 80, false), WidgetId.PUNCH_GAME_HUD_ICON);
        setListener(this);
        addListener(getListener());
        addTimerLabel(SaleSystem.FeatureClass.punch_mini_game.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this, false).expand().bottom();
    }

    @Override
    public void click(IWidgetId widgetId) {
        PopupGroup.getInstance().addPopUp(new PunchPopup("hud"));
    }

    @Override
    public void endTimer() {
        SaleSystem.clearSaleSystemTimers(getClass());
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.PUNCH_GAME_HUD_ICON);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
