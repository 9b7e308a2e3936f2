/*
 * Animated decoration that ignores taps.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public class FinalDecorationActor extends AnimationActor {
    public FinalDecorationActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset,
                                TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
    }

    /**
     * The empty body discards every tap, so the inherited tap handling never runs.
     */
    @Override
    public void tap(float x, float y, int count) {

    }
}
