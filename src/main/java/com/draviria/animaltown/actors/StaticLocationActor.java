/*
 * Wraps a location building so that, once its user asset reaches the final state, it opens that
 * static location instead of running further state transitions. Until then it defers to
 * AnimationActor for transitions, activity callouts and status drawing. Opening the location is
 * reached two ways, through checkPreConditionsAndStartStateTransition and through tap. Both paths
 * use getLocationName to check the downloaded assets and then either start the location or queue
 * an AssetsDownloadingPopup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.StaticLocationAssetsDownloader;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class StaticLocationActor extends AnimationActor{

    public StaticLocationActor(String _buildingName, TextureAsset _textureAsset, TextureAsset _fallbackTextureAsset, UserAsset _userAsset, TileActor _baseTile, boolean _isFlip) {
        super(_buildingName, _textureAsset, _fallbackTextureAsset, _userAsset, _baseTile, _isFlip);
    }

    /**
     * A building in its last state has no further transition, so the cost map is ignored there.
     */
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost)
    {
        if(!userAsset.getState().isLastState())
            super.startStateTransition(stateTransitionCost);
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean isFullConstructionRequired)
    {
        // Stays false in the last state because opening the location is not a state transition.
        boolean stateTransitioned = false;

        // The last state means the location is built, so the check opens the location or asks for
        // its assets instead of starting a transition.
        if (userAsset.getState().isLastState())
        {
            if(StaticLocationAssetsDownloader.assetsDownloaded(getLocationName())){
                // The quest event is sent before the location starts, and only when the assets are
                // already present.
                QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "location_map");
                KiwiGame.deviceApp.checkAndStartStaticLocation(getLocationName());
            }else{
                PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(getLocationName()));
            }
        }
        else
            stateTransitioned = super.checkPreConditionsAndStartStateTransition(isFullConstructionRequired);
        return stateTransitioned;
    }

    public String getLocationName() {
        // Takes the third underscore-separated part of the asset id, so an id of the form "a_b_c"
        // gives "c". An id with fewer than three parts throws ArrayIndexOutOfBoundsException.
        return userAsset.getAsset().id.split("_")[2];
    }

    @Override
    protected void showNextActivityCallout()
    {
        if(!userAsset.getState().isLastState())
            super.showNextActivityCallout();
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha)
    {
        if(!userAsset.getState().isLastState())
            super.drawActivityStatus(batch,parentAlpha);
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        // Runs after the base tap handling, is skipped in edit mode, and tests the state name for
        // "last" rather than calling isLastState.
        if (!KiwiGame.gameStage.editMode && userAsset.getState().name.contains("last"))
        {
            if(StaticLocationAssetsDownloader.assetsDownloaded(getLocationName())){
                QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "location_map");
                KiwiGame.deviceApp.checkAndStartStaticLocation(getLocationName());
            }else{
                PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(getLocationName()));
            }
        }
    }

    @Override
    public boolean canBeStored() {
        // Returns false so this actor is never put into storage.
        return false;
    }


}
