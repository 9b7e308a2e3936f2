/*
 * Opens challenge UI when a tower-type actor is triggered, but only while the first challenge
 * quest exists and its user time has not expired. If the active-mode HUD, its challenge HUD or any
 * active challenge quest is missing, it shows the grotto frame. Otherwise it clicks the HUD
 * challenge button with the challenge info tab selected.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.GrottoFrameData;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public class TowerTypeActor extends FeatureSpecificActor {

    public TowerTypeActor(String _buildingName, TextureAsset _textureAsset, TextureAsset _fallbackTextureAsset, UserAsset _uAsset, TileActor _combatBaseTile, boolean isFlip) {
        super(_buildingName, _textureAsset, _fallbackTextureAsset, _uAsset, _combatBaseTile, isFlip);
    }

    @Override
    public void triggerUI()
    {
       Quest challengeQuest = Quest.getFirstChallengeQuest();
        // With no challenge quest, or with an expired one, triggering the actor does nothing.
        if(challengeQuest!=null && !challengeQuest.isUserExpiredTimePassed())
        {
            ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
            // The HUD pieces are checked for null before use, and the grotto frame is the fallback
            // whenever the challenge HUD can't be driven.
            if(activeModeHud == null || activeModeHud.challengeHud == null || ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty())
                GrottoFrameData.show("Asset");
            else
            {
                activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
            }
        }
    }
}
