package com.draviria.animaltown.feature.saleballoon;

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
 * HUD icon of the sale_balloon feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class SaleBalloonHudIcon extends Container implements TimerListener {

    public SaleBalloonHudIcon() {
        super(new UiAsset("ui/hud/sale_balloon.png", 0, 0, 80, 80, false), WidgetId.SALE_BALLOON_HUD_ICON);
        setListener(this);
        addListener(getListener());
        addTimerLabel(SaleSystem.FeatureClass.sale_balloon.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this, false).expand().bottom();
    }

    @Override
    public void click(IWidgetId widgetId) {
        PopupGroup.getInstance().addPopUp(new SaleBalloonWheelPopup());
    }

    @Override
    public void endTimer() {
        SaleSystem.clearSaleSystemTimers(getClass());
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.SALE_BALLOON_HUD_ICON);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
