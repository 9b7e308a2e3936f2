package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The mystery_box mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class MysteryBoxController extends GenericMiniGamePopup {

    public MysteryBoxController(String source) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_MYSTERY_BOX_POPUP, "mystery_box", source);
        initTitleAndCloseButton(UiText.MYSTERY_BOX_CONGRATS_TITLE.getText(), UiAsset.CLOSE_BUTTON_SMALL, true);
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.PLAY_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(20));
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.mystery_box.isFeatureOn()) {
            KiwiGame.uiStage.initializeHudInUIThread(MysteryBoxHudIcon.class, new Class[]{}, new Object[]{});
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                FeatureReward reward = FeatureReward.getFeatureReward(null, "mystery_box");
                if (reward != null && reward.getReward() != null) {
                    User.updateResourceCount(reward.getReward(), reward.quantity);
                    KiwiGame.uiStage.updateResources();
                }
                onGamePlayed();
                stash(true);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }
}
