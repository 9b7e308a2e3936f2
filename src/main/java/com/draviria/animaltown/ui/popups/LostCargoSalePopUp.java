package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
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
     * Called by the sale system when the feature starts: while the feature is on, washes the cargo
     * ashore (unless the last lot is still out) and shows the popup and the HUD icon.
     */
    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.lost_cargo.isFeatureOn()) {
            LostCargoActor.preCheck();
            if (LostCargoActor.check(AssetCategory.getAllAssets(Config.AssetCategoryName.LOSTCARGOS).size())) {
                LostCargoActor.generate();
            }
            PopupGroup.getInstance().addPopUp(new LostCargoSalePopUp());
            BaseSaleHUDIcon.show(LostCargoSaleHudIcon.class);
        }
    }
}
