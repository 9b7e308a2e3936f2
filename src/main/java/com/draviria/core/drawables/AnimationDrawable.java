package com.draviria.core.drawables;

import com.draviria.core.assets.TextureAsset;

/**
 * Base of drawables that play over time and can loop or stop at their end.
 */
public class AnimationDrawable extends BaseAssetDrawable {

    protected boolean looping = true;

    public AnimationDrawable(TextureAsset textureAsset) {
        super(textureAsset);
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isAnimation() {
        return true;
    }

    /**
     * Time only runs while the image is animating.
     */
    protected boolean isPlaying() {
        return associatedActor == null || associatedActor.isAnimating();
    }
}
