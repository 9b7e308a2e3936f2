package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.TimerContainer;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * The heading of the grotto game. While a streak runs it shows the time left to keep it.
 */
public class GrottoHeadingData extends UICreatorContainerData {

	private TimerContainer streakTimer;

	/**
	 * The heading of the given game.
	 */
	public GrottoHeadingData(GrottoLayoutData layoutData) {
	}

	/**
	 * Shows, or moves on, the timer of the streak that the challenge's prefs hold as
	 * "expiry,streak".
	 */
	public void addStreakTimer() {
		if (getWidget() == null) {
			return;
		}
		String streakRewards = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(Quest.getFirstChallengeQuest().id, "");
		if (streakRewards.equals("")) {
			return;
		}
		long expiry = Long.parseLong(streakRewards.split(Config.P_DELIMITER)[0]);
		if (streakTimer == null) {
			streakTimer = new TimerContainer(UiAsset.TIMER_BG, expiry, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), 0);
			getWidget().add(streakTimer);
		} else {
			streakTimer.setExpiryTime(expiry);
		}
	}
}
