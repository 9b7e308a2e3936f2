package com.draviria.core.assets;

import com.draviria.core.drawables.CoreDrawable;

/**
 * A UI image: its texture asset, the size it is shown at and the drawable that draws it.
 */
public interface BaseUiAsset {
    TextureAsset getAsset();

    int getWidth();

    int getHeight();

    CoreDrawable getDrawable();

    boolean isLoaded();
}
