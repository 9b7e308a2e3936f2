package com.draviria.animaltown.minigame;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The spin_wheel mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class SpinTheWheelPopup extends GenericMiniGamePopup {

    public SpinTheWheelPopup(String miniGameId, String source) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_SPIN_THE_WHEEL_POPUP, miniGameId, source);
        initTitleAndCloseButton(UiText.SPIN_THE_WHEEL.getText(), UiAsset.CLOSE_BUTTON_SMALL, true);
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.PLAY_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(20));
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.spin_wheel.isFeatureOn()) {
            KiwiGame.uiStage.initializeHudInUIThread(SpinTheWheelHudIcon.class, new Class[]{}, new Object[]{});
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                FeatureReward reward = FeatureReward.getFeatureReward(null, "spin_wheel");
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
