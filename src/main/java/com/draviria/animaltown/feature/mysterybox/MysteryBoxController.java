package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The mystery_box mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class MysteryBoxController extends FeatureRewardMiniGamePopup {

    public MysteryBoxController(String source) {
        super(SaleSystem.FeatureClass.mystery_box, WidgetId.MG_MYSTERY_BOX_POPUP, "mystery_box", source, UiText.MYSTERY_BOX_CONGRATS_TITLE.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.mystery_box, MysteryBoxHudIcon.class);
    }

    /**
     * Nothing is kept between sessions; listed so that every game class takes part in disposal.
     */
    public static void disposeOnFinish() {
    }
}
