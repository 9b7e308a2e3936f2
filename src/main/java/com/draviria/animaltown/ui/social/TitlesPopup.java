/*
 * Builds one label per challenge reward found for the neighbor being visited, or a blank-history
 * label when there are none. getNeighborTitles scans the team challenges for the first team that
 * has that neighbor as a member with titles. For each title with a positive rank, it collects the
 * matching rewards from AssetHelper.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.ArrayList;
import java.util.List;

/**
 * The challenge titles of the neighbor being visited, as known from the teams they played in with
 * the player.
 */
public class TitlesPopup extends PopUp {

	public TitlesPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TITLES_POPUP);
		initTitleAndCloseButton(UiText.TITLES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10));
		row();
		Container titles = new Container();
		List<ChallengeReward> rewards = getNeighborTitles();
		// The blank label replaces the list when no rewards are found.
		if (rewards.isEmpty()) {
			titles.add(new Label(UiText.SEASON_HISTORY_BLANK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC)));
		}
		for (ChallengeReward reward : rewards) {
			// The reward name is uppercased to look up its ChallengeRewardDesc, and an unmatched
			// name makes valueOf throw. '#' in the text becomes the amount, so amount 3 turns "#"
			// into "3".
			titles.add(new Label(ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(reward.reward)).getDesc().replace("#", "" + reward.amount),
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)));
			titles.row();
		}
		add(titles).expand();
		setListener(this);
	}

	private static List<ChallengeReward> getNeighborTitles() {
		List<ChallengeReward> rewards = new ArrayList<ChallengeReward>();
		// With no neighbor being visited, the list stays empty.
		if (KiwiGame.visitingNeighbor == null) {
			return rewards;
		}
		for (TeamChallenge teamChallenge : TeamChallenge.teamChallenges.values()) {
			TeamChallenge.TeamMember member = teamChallenge.getMember(KiwiGame.visitingNeighbor.userId);
			if (member != null && member.memberTitles != null) {
				for (TeamChallenge.MemberTitle title : member.memberTitles) {
					// Titles of rank 0 or below add nothing.
					if (title.rank > 0) {
						rewards.addAll(AssetHelper.getChallegneRewardStartWith(title.challengeId, title.rank, "", 1));
					}
				}
				// Only the first matching team is used; later teams are not checked.
				break;
			}
		}
		return rewards;
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			stash(false);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
