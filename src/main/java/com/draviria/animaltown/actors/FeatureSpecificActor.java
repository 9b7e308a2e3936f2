/*
 * Taps in the player's own village, outside edit mode, open a feature-specific UI. Taps in edit
 * mode or a neighbor village get the default actor handling.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public abstract class FeatureSpecificActor extends AnimationActor {

	public FeatureSpecificActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}

	@Override
	public void tap(float x, float y, int count) {
		if (!KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
			triggerUI();
		} else {
			super.tap(x, y, count);
		}
	}

	/**
	 * Called on a tap in normal play instead of the inherited tap handling.
	 */
	public abstract void triggerUI();

}
