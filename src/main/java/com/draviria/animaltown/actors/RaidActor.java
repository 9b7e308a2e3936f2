/*
 * Tap handling for the raid fishing actor, tried in a fixed order. Pending challenge GUE quests
 * first send the player to the challenge info tab. Next, a downloading popup is shown while
 * challenge assets are missing. Otherwise, when activating the raid fishing GUE quest series
 * returns false, the RaidFishingPopup opens, but only before the first challenge quest's
 * userEndTime in server time. In edit mode or a neighbor village the default tap runs.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class RaidActor extends AnimationActor {

	public RaidActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}

	@Override
	public void tap(float x, float y, int count) {

		if(!KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage){
		    ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
            if(activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()){
                activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                return;
            }
            
            // Only after the assets are downloaded is the quest series checked, so the raid popup
            // can open.
            if (!ChallengeAssetsDownloader.assetsDownloaded()) {
                PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName()));
            } else if (!Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries()) {
                Quest q = Quest.getFirstChallengeQuest();
                // The popup needs a challenge quest whose userEndTime is still later than server
                // time; once that time has passed, or with no quest, the tap does nothing.
                if (q != null && q.getSpecialTime("userEndTime") > Utility.getMainGame().getCurrentEpochTimeOnServer()) {
                	RaidFishingPopup p = new RaidFishingPopup("iso_asset");
                	PopupGroup.getInstance().addPopUp(p);
                }
            }

		}else {
			super.tap(x, y, count);
		}
	}
}
