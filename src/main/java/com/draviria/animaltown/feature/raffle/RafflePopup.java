package com.draviria.animaltown.feature.raffle;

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
 * The raffle_mini_game mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class RafflePopup extends GenericMiniGamePopup {

    public RafflePopup(String source) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_RAFFLE_MAIN_POPUP, "raffle_mini_game", source);
        initTitleAndCloseButton(UiText.RAFFLE_MAIN_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON_SMALL, true);
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.PLAY_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(20));
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn()) {
            KiwiGame.uiStage.initializeHudInUIThread(RaffleHUDIcon.class, new Class[]{}, new Object[]{});
        }
    }

    /**
     * Run at each game start: while the feature is still on from before, its HUD icon comes back.
     */
    public static void check() {
        checkandActivate();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                FeatureReward reward = FeatureReward.getFeatureReward(null, "raffle_mini_game");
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
