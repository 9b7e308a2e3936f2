package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerListener;

/**
 * HUD icon of a feature, with the time left until it ends: a tap opens the feature's popup, and the
 * icon goes away with the feature's timers when its end time comes.
 */
public abstract class FeatureHudIcon extends Container implements TimerListener {
    private final WidgetId widgetId;

    protected FeatureHudIcon(String iconPath, WidgetId widgetId, SaleSystem.FeatureClass feature) {
        super(new UiAsset(iconPath, 0, 0, 80, 80, false), widgetId);
        this.widgetId = widgetId;
        setListener(this);
        addListener(getListener());
        addTimerLabel(feature.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this, false).expand().bottom();
    }

    protected abstract PopUp createPopup();

    @Override
    public void click(IWidgetId widgetId) {
        PopupGroup.getInstance().addPopUp(createPopup());
    }

    @Override
    public void endTimer() {
        SaleSystem.clearSaleSystemTimers(getClass());
        KiwiGame.uiStage.removeFromHudIcons(widgetId);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
