package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.BaseChallengePopup;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The HUD button of the team challenges: it opens the window of the running challenge.
 */
public class ChallengeHudContainer extends Container {

	public ChallengeHudContainer(WidgetId widgetId) {
		super(widgetId);
		addImage(UiAsset.CHALLENGES_MARKET_ASSET_TROPHY_IMAGE);
	}

	/**
	 * The active guided quests that teach the team challenges.
	 */
	public static List<Quest> getActiveChallengeGUEQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		for (Quest quest : Quest.activeQuests) {
			if (quest.isChallengeGUEQuest()) {
				quests.add(quest);
			}
		}
		return quests;
	}

	@Override
	public void click(IWidgetId widgetId) {
		click((WidgetId) widgetId, WidgetId.CHALLENGE_INFO_TAB);
	}

	/**
	 * Opens the running challenge's window, which has the one info tab; without a challenge the player is told
	 * to wait for the next one.
	 */
	public void click(WidgetId widgetId, WidgetId tab) {
		Quest challengeQuest = Quest.getFirstChallengeQuest();
		if (challengeQuest == null) {
			PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.CHALLENGE_POPUP, UiText.TEAM_CHALLENGES.getText(),
					UiText.WAIT_FOR_NEXT_SEASON.getText()));
			return;
		}
		if (PopupGroup.getInstance().findPopUp(WidgetId.CHALLENGE_POPUP) == null) {
			PopupGroup.getInstance().addPopUp(new BaseChallengePopup(challengeQuest));
		}
	}
}
