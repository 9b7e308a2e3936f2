package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces the golden seed event: seeds that grow into a surprise resource, for a limited time.
 */
public class GoldenSeedSalePopup extends GenericSmallPopUp {

    public GoldenSeedSalePopup() {
        super(WidgetId.GOLDEN_SEED_SALE_POPUP, UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
        announcement.row();
        announcement.add(new Label(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW))).padTop(AssetConfig.scale(6));
    }

    /**
     * Called by the sale system when the feature starts: shows the popup and the HUD icon while the feature is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.isGoldenSeedSaleOn()) {
            PopupGroup.getInstance().addPopUp(new GoldenSeedSalePopup());
            BaseSaleHUDIcon.show(GoldenSeedSaleHUDIcon.class);
        }
    }
}
