package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.FeatureHudIcon;

/**
 * HUD icon of the scratchoff_ticket_sale feature: a tap opens its popup, and the icon goes away with the feature's
 * timers when its end time comes.
 */
public class ScratchOffTicketHUDIcon extends FeatureHudIcon {

    public ScratchOffTicketHUDIcon() {
        super("ui/hud/scratch_off.png", WidgetId.SCRATCH_OFF_HUD_ICON, SaleSystem.FeatureClass.scratchoff_ticket_sale);
    }

    @Override
    protected PopUp createPopup() {
        return new ScratchOffTicketPopup("hud");
    }
}
