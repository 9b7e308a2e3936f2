/*
 * Builds a small popup whose subtitle depends on oneFree. On a click, the superclass handling runs
 * first. Then, for YES with a category, the market shop is queued in the popup group and opened at
 * that category's button.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces the buy-one-get-one sale of a market category; its button opens that category.
 */
public class BogoPopup extends GenericSmallPopUp {
    /**
     * May be null; YES then does nothing beyond the superclass's click handling.
     */
    private AssetCategory category;

    /**
     * oneFree says whether the second item is free (buy one get one) or a combo offer.
     */
    public BogoPopup(AssetCategory category, boolean oneFree) {
        super(WidgetId.BOGO_POPUP, UiText.HELPERS_AXE_SALE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.category = category;
        initializeContent(oneFree);
    }

    @Override
    public void initializeContent() {
        // The no-argument form, when it is called, falls back to the one-free subtitle.
        initializeContent(true);
    }

    private void initializeContent(boolean oneFree) {
        addPrompt((oneFree ? UiText.BOGO_SUBTITLE : UiText.BOGO_SUBTITLE_RATIO).getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        // Both conditions are needed: other buttons never open the market, and a null category
        // leaves it closed.
        if (widgetId == WidgetId.YES_BUTTON && category != null) {
            Shop shop = KiwiGame.uiStage.market;
            PopupGroup.getInstance().addPopUp(shop);
            // The view to open is picked by the market category button id, suffixed with the
            // category's id.
            shop.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id));
        }
    }
}
