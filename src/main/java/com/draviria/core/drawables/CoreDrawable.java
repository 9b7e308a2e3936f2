package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.assets.TextureAsset;

/**
 * A drawable backed by texture assets, so that containers can keep those assets loaded and size
 * themselves to it.
 */
public interface CoreDrawable extends Drawable {

    /**
     * The assets the drawable draws from; entries may be null.
     */
    TextureAsset[] getAssets();

    float getTotalWidth();

    float getTotalHeight();

    /**
     * Drops what was taken from the assets, so it is read again once they are loaded.
     */
    void reset();
}
