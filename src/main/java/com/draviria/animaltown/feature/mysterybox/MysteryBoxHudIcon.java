package com.draviria.animaltown.feature.mysterybox;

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
 * HUD icon of the mystery_box feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class MysteryBoxHudIcon extends Container implements TimerListener {

    public MysteryBoxHudIcon() {
        super(new UiAsset("ui/hud/mystery_box.png", 0, 0, 80, 80, false), WidgetId.MYSTERY_BOX_HUD_ICON);
        setListener(this);
        addListener(getListener());
        addTimerLabel(SaleSystem.FeatureClass.mystery_box.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this, false).expand().bottom();
    }

    @Override
    public void click(IWidgetId widgetId) {
        PopupGroup.getInstance().addPopUp(new MysteryBoxController("hud"));
    }

    @Override
    public void endTimer() {
        SaleSystem.clearSaleSystemTimers(getClass());
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.MYSTERY_BOX_HUD_ICON);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
