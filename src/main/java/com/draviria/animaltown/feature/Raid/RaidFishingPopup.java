/*
 * The popup reads and changes the kraken held statically by RaidNetworkManager, so its progress
 * follows that shared state. A Play Now tap first makes sure an active kraken exists, then feeds
 * one fish, reports the raid_fishing action to the quest system and refreshes the label.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The raid challenge's fishing: each cast lands one fish that is fed to the current kraken, which
 * is met on the first cast, and counts for the challenge's raid_fishing task. The label shows how
 * far the kraken has been fed.
 */
public class RaidFishingPopup extends GenericMiniGamePopup {
	/**
	 * Looked up by createKraken; if no kraken has this id, none is created and the feed that
	 * follows does nothing.
	 */
	private static final String KRAKEN_ID = "kraken";

	private final com.badlogic.gdx.scenes.scene2d.ui.Label progressLabel;

	public RaidFishingPopup(String source) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RAID_FISHING_POPUP, "raid_fishing", source);
		initTitleAndCloseButton(UiText.PLAY_NOW.getText(), UiAsset.CLOSE_BUTTON_SMALL, true);
		row();
		// Starts empty; updateProgress fills it at the end of the constructor.
		progressLabel = addLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), false).getWidget();
		row();
		addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.PLAY_NOW.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(20));
		updateProgress();
	}

	private void updateProgress() {
		UserKraken kraken = RaidNetworkManager.getCurrentKraken();
		// Example: a kraken fed 3 of a required 10 shows "3/10".
		progressLabel.setText(kraken == null ? "" : kraken.getFed() + "/" + kraken.getKraken().requiredFeed);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case YES_BUTTON:
				Quest quest = Quest.getFirstChallengeQuest();
				UserKraken kraken = RaidNetworkManager.getCurrentKraken();
				// A new kraken is met when there is none or the current one is fed or expired, and
				// only while a challenge quest exists; it ends at the quest's userEndTime.
				if (quest != null && (kraken == null || kraken.getStatus() != UserKraken.Status.ACTIVE)) {
					RaidNetworkManager.createKraken(KRAKEN_ID, quest.id, quest.getSpecialTime("userEndTime"));
				}
				// Runs even without a quest; with no current kraken it returns without feeding.
				RaidNetworkManager.feed(1);
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, ChallengeTask.ChallengeType.RAID_FISHING.getName());
				onGamePlayed();
				// Refreshed after feeding so that the label shows the new count.
				updateProgress();
				break;
			case CLOSE_BUTTON:
				stash(true);
				break;
			default:
				break;
		}
	}
}
