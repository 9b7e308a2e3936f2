package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The sale_balloon mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class SaleBalloonWheelPopup extends FeatureRewardMiniGamePopup {

    public SaleBalloonWheelPopup() {
        super(SaleSystem.FeatureClass.sale_balloon, WidgetId.SALE_BALLOON_WHEEL_POPUP, "sale_balloon", "balloon", UiText.SALE_BALLOON_POPUP_TITLE.getText());
    }
}
