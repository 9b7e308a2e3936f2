/*
 * Lays out a feature mini-game popup: a title with a close button, an optional message, and a Play
 * button. Play looks up the feature's reward by the feature's name. If the feature is on and the
 * reward has a resource, its quantity is added to the user and recorded with a minigame_id
 * parameter. onGamePlayed and stash(true) follow whether or not anything was credited. Subclasses
 * call the static activateHudIcon to add their HUD icon while the feature is on.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * A feature's mini-game while the feature is on: each play draws one of the feature's rewards by
 * their weights and credits it.
 */
public abstract class FeatureRewardMiniGamePopup extends GenericMiniGamePopup {
    /**
     * Its name() is the key for the reward lookup, and isFeatureOn gates both the reward and the
     * HUD icon.
     */
    private final SaleSystem.FeatureClass feature;

    protected FeatureRewardMiniGamePopup(SaleSystem.FeatureClass feature, WidgetId widgetId, String miniGameId, String source, String title) {
        // A null message means no message row.
        this(feature, widgetId, miniGameId, source, title, null);
    }

    /**
     * A message, when given, shows between the title and the Play button.
     */
    protected FeatureRewardMiniGamePopup(SaleSystem.FeatureClass feature, WidgetId widgetId, String miniGameId, String source, String title, String message) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId, miniGameId, source);
        this.feature = feature;
        initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON_SMALL, true);
        row();
        // Skipping the row when message is null keeps the Play button directly below the title
        // row.
        if (message != null) {
            addLabel(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), false);
            row();
        }
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.PLAY_NOW.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(20));
    }

    /**
     * For each feature's checkandActivate, which the sale system calls when the feature starts:
     * the HUD icon shows while it is on.
     */
    protected static void activateHudIcon(SaleSystem.FeatureClass feature, Class<? extends Actor> hudIconClass) {
        if (feature.isFeatureOn()) {
            // The empty type and value arrays pass no constructor arguments;
            // ScratchOffTicketHUDIcon, one such class, has a no-argument constructor.
            KiwiGame.uiStage.initializeHudInUIThread(hudIconClass, new Class[]{}, new Object[]{});
        }
    }

    /**
     * Left empty: this popup registers no required texture assets of its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                // Looked up anew on every play.
                FeatureReward reward = FeatureReward.getFeatureReward(null, feature.name());
                // The feature is checked again at play time, so a popup opened while the feature
                // was on credits nothing once it is off.
                if (feature.isFeatureOn() && reward != null && reward.getReward() != null) {
                    Map<String, String> extraParams = Utility.getExtraParamMap();
                    extraParams.put("minigame_id", miniGameId);
                    Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();
                    // A one-entry map from the reward resource to its quantity; for example, a
                    // reward of 20 gives that resource a count of 20.
                    resources.put(reward.getReward(), reward.quantity);
                    User.updateResourceCount(resources);
                    // Gets the same one-entry map as the previous call, plus the extra parameters
                    // that carry minigame_id.
                    User.addResourceCountFromMinigame(resources, extraParams);
                }
                // Runs even when the feature was off or there was no reward, so every Play press
                // counts as a played game.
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
