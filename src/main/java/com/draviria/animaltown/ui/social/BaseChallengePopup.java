/*
 * Builds a full-screen window from a challenge quest. It looks up the team for the quest's id and,
 * when there is one, adds the team's total score and a grid of member cells. A timer label counts
 * down to the quest's "userEndTime"; when it runs out, endTimer closes the window. The static
 * banner lookup maps a reward grade onto the six chest images.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.ui.TeamMemberContainer;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

/**
 * The window of a team challenge: the time left, the team's score and each member of the team.
 */
public class BaseChallengePopup extends PopUp implements TimerListener {

	/**
	 * Banner of a reward by its grade, from the plainest to the finest.
	 */
	private static final UiAsset[] GRADE_BANNERS = { UiAsset.TREASURE_CHEST_WOOD, UiAsset.TREASURE_CHEST_BRONZE,
			UiAsset.TREASURE_CHEST_SILVER, UiAsset.TREASURE_CHEST_GOLD, UiAsset.TREASURE_CHEST_PLATINUM, UiAsset.TREASURE_CHEST_EBONY };

	public BaseChallengePopup(Quest challengeQuest) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CHALLENGE_POPUP);
		initTitleAndCloseButton(challengeQuest.name, UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(10));
		row();
		// This popup is the timer's listener, so the countdown ending calls endTimer below.
		add(new TimerLabel(challengeQuest.getSpecialTime("userEndTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), this));
		row();
		TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
		// Without a team, the window shows only the invite text, and it returns early, so no score
		// or member grid is built.
		if (teamChallenge == null) {
			add(new Label(UiText.TEAM_INVITE_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).expand();
			return;
		}
		add(new Label(UiText.TEAM_SCORE.getText() + " " + teamChallenge.getTotalScore(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)));
		row();
		Container members = new Container();
		for (TeamChallenge.TeamMember member : teamChallenge.teamMembers) {
			// Two members a row, so that a full team fits the window.
			if (members.getCells().size() % 2 == 0) {
				// Because row() adds no cell, the cell count equals the number of members added so
				// far; it is 0, 2, 4 and so on when a new row must start.
				members.row();
			}
			members.add(new TeamMemberContainer(member, challengeQuest)).pad(AssetConfig.scale(5));
		}
		add(members).expand();
	}

	public static UiAsset getChallengeRewardBanners(int grade) {
		// The grade is clamped into 0..5 first, so any int is accepted: -1 gives the wood chest, 3
		// gives gold, and 9 gives ebony.
		return GRADE_BANNERS[Math.max(0, Math.min(grade, GRADE_BANNERS.length - 1))];
	}

	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * The challenge's time is over; the window closes.
	 */
	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Any other widget id is ignored here.
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			stash(false);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.CHALLENGE_INFO_DESC_BG.getAsset());
	}
}
