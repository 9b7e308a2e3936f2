/*
 * Actor for a neighbor gift that stays invisible and ignores taps while its next activity is
 * automatic. It never asks for a helper, shows no speed-up popup and reports that no fallback
 * texture is active. After each state transition it has the HUD check its harvest timer.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class NeighborGiftActor extends AnimationActor
{

    public NeighborGiftActor(String name, TextureAsset textureAsset, TextureAsset fallbackTextureAsset, UserAsset asset, TileActor baseTile, boolean flipCharacter)
    {
        super(name, textureAsset, fallbackTextureAsset, asset, baseTile, flipCharacter);
    }

    @Override
    public void tap(float screenX, float screenY, int count)
    {
        if(!userAsset.getNextActivity().isAuto())
            super.tap(screenX, screenY, count);
    }
    
    @Override
    public boolean helperRequired()
    {
        return false;
    }
    
    @Override
    public void showSpeedUpPopup()
    {
    }
    
    @Override
    public void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel)
    {
        super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
        // Runs after the superclass transition so the HUD sees the gift's new state.
        KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if(!userAsset.getNextActivity().isAuto())
            super.draw(batch, parentAlpha);
    }

    @Override
    public boolean isFallBackAssetActive()
    {
        return false;
    }
}
