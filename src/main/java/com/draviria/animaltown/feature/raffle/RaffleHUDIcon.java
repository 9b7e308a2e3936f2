package com.draviria.animaltown.feature.raffle;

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
 * HUD icon of the raffle_mini_game feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class RaffleHUDIcon extends Container implements TimerListener {

    public RaffleHUDIcon() {
        super(new UiAsset("ui/hud/raffle.png", 0, 0, 80, 80, false), WidgetId.RAFFLE_HUD_ICON);
        setListener(this);
        addListener(getListener());
        addTimerLabel(SaleSystem.FeatureClass.raffle_mini_game.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this, false).expand().bottom();
    }

    @Override
    public void click(IWidgetId widgetId) {
        PopupGroup.getInstance().addPopUp(new RafflePopup("hud"));
    }

    @Override
    public void endTimer() {
        SaleSystem.clearSaleSystemTimers(getClass());
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.RAFFLE_HUD_ICON);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
