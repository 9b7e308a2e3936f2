package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Something drawn through a sprite cache: a region with its placement on the map.
 */
public interface ISpriteCacheAsset {
    TextureRegion getTextureRegion();

    float getX();

    float getY();

    float getWidth();

    float getHeight();

    float getScaleX();

    float getScaleY();

    float getRotation();

    int getLayer();

    boolean getFlipX();

    boolean getFlipY();
}
