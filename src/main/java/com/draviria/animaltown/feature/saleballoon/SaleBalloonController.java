package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.sale.SaleSystem;

/**
 * Starts the sale balloon feature: while it is on, its HUD icon shows, and the balloon bird's
 * wheel popup can be opened.
 */
public class SaleBalloonController {

    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.sale_balloon.isFeatureOn()) {
            KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[]{}, new Object[]{});
        }
    }

    /**
     * Run at each game start, so a balloon sale still on from before shows again.
     */
    public static void check() {
        checkandActivate();
    }
}
