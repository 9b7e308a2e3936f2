package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces the progressive sale, whose plans the shop lists from the popup definition under
 * PROGRESSIVE_SALE_POPUP_ID. Its button opens the shop's gold plans.
 */
public class ProgressiveSalePopUp extends GenericSmallPopUp {
    public static final String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";

    public ProgressiveSalePopUp() {
        super(WidgetId.PROGRESSIVE_SALE_POPUP, UiText.HELPERS_AXE_SALE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.INVENTORY_BUY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            Shop shop = KiwiGame.uiStage.market;
            shop.initResourceShop(DbResource.Resource.GOLD, PROGRESSIVE_SALE_POPUP_ID);
            PopupGroup.getInstance().addPopUp(shop);
        }
    }

    /**
     * Called by the sale system when the sale starts: shows the popup and the HUD icon while it is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.isProgressiveSaleOn()) {
            PopupGroup.getInstance().addPopUp(new ProgressiveSalePopUp());
            BaseSaleHUDIcon.show(ProgressiveSaleHUDIcon.class);
        }
    }
}
