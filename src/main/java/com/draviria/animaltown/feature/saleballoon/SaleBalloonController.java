package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SaleBalloonBirdActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.core.actors.ActionActorComponent;

/**
 * Starts the sale balloon feature: while it is on, its HUD icon shows, and the balloon bird flies
 * over the town; a tap on it opens the wheel popup.
 */
public class SaleBalloonController {

    /** The citizen whose sprites the balloon bird wears. */
    public static final String SALE_BALLOON_CITIZEN_ID = "sale_balloon";

    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.sale_balloon.isFeatureOn()) {
            KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[]{}, new Object[]{});
            KiwiGame.gameStage.getBirdGroup().addAction(Actions.delay(GameParameter.saleBalloonActorDelayBeforeAppearance, Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyBalloon();
                }
            })));
        }
    }

    /**
     * Run at each game start, so a balloon sale still on from before shows again.
     */
    public static void check() {
        checkandActivate();
    }

    private static void flyBalloon() {
        Citizen citizen = AssetHelper.getCitizen(SALE_BALLOON_CITIZEN_ID);
        SpriteAnimation waving = citizen == null ? null : SpriteAnimation.getAnimation(citizen, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
        for (Actor bird : KiwiGame.gameStage.getBirdGroup().getChildren()) {
            if (bird instanceof SaleBalloonBirdActor) {
                return; // one balloon at a time
            }
        }
        if (waving != null && SaleSystem.FeatureClass.sale_balloon.isFeatureOn()) {
            KiwiGame.gameStage.getBirdGroup().addActor(new SaleBalloonBirdActor(citizen, waving.getAsset(false), LoaderSpriteAsset.getLoadingAsset(), false,
                    GameParameter.saleBalloonActorTimeOnStage, false));
        }
    }
}
