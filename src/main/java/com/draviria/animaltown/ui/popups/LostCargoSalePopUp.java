package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces the lost cargo event: crates washed ashore that break open into rewards, for a limited time.
 */
public class LostCargoSalePopUp extends GenericSmallPopUp {

    public LostCargoSalePopUp() {
        super(WidgetId.LOST_CARGO_SALE_POPUP, UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.LOST_CARGO_INTRO_TEXT.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
        announcement.row();
        announcement.add(new Label(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW))).padTop(AssetConfig.scale(6));
    }

    /**
     * Called by the sale system when the feature starts: shows the popup while the feature is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.lost_cargo.isFeatureOn()) {
            PopupGroup.getInstance().addPopUp(new LostCargoSalePopUp());
        }
    }
}
