package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FeatureRewardMiniGamePopup;

import java.util.Random;

/**
 * The crystal_ball mini-game while the feature is on: it tells a random fortune, and each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public class CrystalBallPopup extends FeatureRewardMiniGamePopup {
    private static final Random RANDOM = new Random();

    public CrystalBallPopup(String source) {
        super(SaleSystem.FeatureClass.crystal_ball, WidgetId.MG_CRYSTAL_BALL_POPUP, "crystal_ball", source, UiText.RUB_CRYSTAL_BALL_TITLE.getText(),
                FortuneText.getFortune(RANDOM.nextInt(FortuneText.fortuneTexts.size())));
    }

    /**
     * Called by the sale system when the feature starts: the HUD icon shows while it is on.
     */
    public static void checkandActivate() {
        activateHudIcon(SaleSystem.FeatureClass.crystal_ball, CrystalBallHUDIcon.class);
    }
}
