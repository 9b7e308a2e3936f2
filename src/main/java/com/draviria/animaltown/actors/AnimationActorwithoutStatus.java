/*
 * Animation actor that shows its next-activity callout only outside the asset's first state and
 * ignores taps in edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public class AnimationActorwithoutStatus extends AnimationActor {

    public AnimationActorwithoutStatus(String name, TextureAsset previewAsset, TextureAsset backupAsset, UserAsset userAsset, TileActor basePrimaryTile, boolean flipped) {
        super(name, previewAsset, backupAsset, userAsset, basePrimaryTile, flipped);

    }
    
    @Override
    protected void showNextActivityCallout() {
        // The callout needs an activity status and a state other than the asset's first state.
        if(activityStatus != null && userAsset.getState() != userAsset.getAsset().getFirstState())
            super.showNextActivityCallout();
    }
    
    @Override
    public void tap(float x, float y, int count) {
        // Taps are passed on only when the game stage is not in edit mode.
        if(!KiwiGame.gameStage.editMode) {
            super.tap(x, y, count);
        }
    }
}
