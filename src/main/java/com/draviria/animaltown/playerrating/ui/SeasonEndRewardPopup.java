/*
 * Builds a small announcement popup for one UserSeason. The constructor stores the season and then
 * calls initializeContent, which looks up the tier that holds the player's rank and lists each of
 * that tier's rewards under the tier name.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;

import java.util.List;

/**
 * Shown once the rewards of an ended season were given: the tier the player finished in and what
 * it brought.
 */
public class SeasonEndRewardPopup extends GenericSmallPopUp {
	private final UserSeason userSeason;

	public SeasonEndRewardPopup(UserSeason userSeason) {
		super(WidgetId.SEASON_END_REWARD_POPUP, UiText.SEASON_REWARDS.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		// Assigned before the explicit initializeContent call below, which reads it.
		this.userSeason = userSeason;
		initializeContent();
	}

	@Override
	public void initializeContent() {
		UserRatingTier tier = AssetHelper.getUserRatingTierForRank(userSeason.seasonId, userSeason.rank);
		// With no tier for this rank, the popup keeps only its title, announcer and OK button.
		if (tier == null) {
			return;
		}
		announcement.add(new Label(tier.tierName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)));
		List<UserRatingTierReward> rewards = AssetHelper.getUserRatingTierRewards(tier.id);
		if (rewards != null) {
			for (UserRatingTierReward reward : rewards) {
				announcement.row();
				// Shows the amount and the reward as stored, so amount 50 of reward gold reads
				// "+50 gold"; duration and reward type are not shown.
				announcement.add(new Label("+" + reward.amount + " " + reward.reward, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC)))
						.padTop(AssetConfig.scale(4));
			}
		}
	}
}
