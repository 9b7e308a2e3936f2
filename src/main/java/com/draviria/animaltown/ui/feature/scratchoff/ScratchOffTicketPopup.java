package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

/**
 * The scratchoff_ticket_sale mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class ScratchOffTicketPopup extends FeatureRewardMiniGamePopup {

    public ScratchOffTicketPopup(String source) {
        super(SaleSystem.FeatureClass.scratchoff_ticket_sale, WidgetId.MG_SCRATCH_OFF_POPUP, "scratchoff_ticket_sale", source, UiText.SCRATCH_OFF_INTRO.getText());
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.scratchoff_ticket_sale, ScratchOffTicketHUDIcon.class);
    }
}
