package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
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

import java.util.Random;

/**
 * The crystal_ball mini-game while the feature is on: it tells a random fortune, and each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class CrystalBallPopup extends GenericMiniGamePopup {
    private static final Random RANDOM = new Random();

    public CrystalBallPopup(String source) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_CRYSTAL_BALL_POPUP, "crystal_ball", source);
        initTitleAndCloseButton(UiText.RUB_CRYSTAL_BALL_TITLE.getText(), UiAsset.CLOSE_BUTTON_SMALL, true);
        row();
        addLabel(FortuneText.getFortune(RANDOM.nextInt(FortuneText.fortuneTexts.size())), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), false);
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.PLAY_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(20));
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.crystal_ball.isFeatureOn()) {
            KiwiGame.uiStage.initializeHudInUIThread(CrystalBallHUDIcon.class, new Class[]{}, new Object[]{});
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                FeatureReward reward = FeatureReward.getFeatureReward(null, "crystal_ball");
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
