/*
 * Announces an XP level-up and pays that level's rewards. The constructor builds the level and
 * congratulations labels. It then collects every LevelReward of the new level into one difference
 * map, applies the map to the user, and reports the level update with the same map to the server,
 * so the rewards are paid when the popup is created. As an ISchedule it hands itself out through
 * getPopupInstance. After the inherited handling, its click offers the rating, Google+ and Google
 * sign-in popups, but only when the level actually went up.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.ISchedule;

import java.util.Map;

/**
 * The XP level-up popup, which pays the new level's rewards. It is scheduled, and shows when no
 * other popup is up; closing it gives
 * the rating, +1 and Google sign-in popups their chance at the new level.
 */
public class XpPopUpAsync extends GenericSmallPopUp implements ISchedule {
    private int prevLevel;
    private Level newLevel;

    public XpPopUpAsync(int prevLevel, Level newLevel) {
        super(WidgetId.XP_LEVEL_UP_POPUP, UiText.LEVEL_UP.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.prevLevel = prevLevel;
        this.newLevel = newLevel;
        initializeContent();
        // The new level's rewards are paid, and the level and its rewards go to the server.
        Map<DbResource.Resource, Integer> rewards = User.getNewResourceDifferenceMap();
        for (LevelReward reward : AssetHelper.getLevelRewardFC(newLevel)) {
            // A resource listed twice among the rewards keeps only its last quantity, since put
            // replaces the earlier entry.
            rewards.put(reward.getResource(), reward.quantity);
        }
        User.updateResourceCount(rewards);
        // The server receives the level's id as text, the XP resource's name, the level number and
        // the reward map.
        ServerApi.takeAction(ServerAction.LEVEL_UPDATE, String.valueOf(newLevel.id), DbResource.Resource.XP.getName(), newLevel.level, rewards, true);
    }

    @Override
    public void initializeContent() {
        Label levelLabel = new Label(UiText.LEVEL.getText() + " " + newLevel.level, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        levelLabel.setAlignment(Align.center, Align.center);
        announcement.add(levelLabel).prefWidth(AssetConfig.scale(290));
        announcement.row();
        Label congratsLabel = new Label(UiText.CONGRATULATIONS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        congratsLabel.setAlignment(Align.center, Align.center);
        announcement.add(congratsLabel).prefWidth(AssetConfig.scale(290)).padTop(AssetConfig.scale(8));
    }

    @Override
    public BasePopUp getPopupInstance() {
        return this;
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        // With a prevLevel of 4 and a new level of 5 the follow-up popups are offered; an equal or
        // lower level skips them.
        if (newLevel.level > prevLevel) {
            RateAppPopupInternal.showRateAppPopUp(newLevel.level, "");
            GooglePlusAppPopup.showGooglePlusAppPopUp(newLevel.level);
            // The Google sign-in prompt, once, on reaching its level.
            if (newLevel.level >= GameParameter.googleSignInLevel && UserGameSettings.getGoogleSignInPopupShownCount() == 0) {
                // The count is set before the popup shows, so a later level-up does not open it
                // again.
                UserGameSettings.setGoogleSignInPopupShownCount(1);
                GoogleLoginPopup.showGoogleLoginPopup();
            }
        }
    }
}
