package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.drawables.BaseAssetDrawable;

/**
 * Tells whether a point of a button falls on a transparent pixel of its up drawable, so that
 * touches there go through the button.
 */
public class ButtonTransparencyComponent {

    private final Drawable drawable;

    public ButtonTransparencyComponent(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Only asset drawables know their pixels; any other drawable is opaque.
     */
    public boolean isTransparent(float x, float y) {
        return drawable instanceof BaseAssetDrawable && ((BaseAssetDrawable) drawable).isTransparent((int) x, (int) y, false);
    }
}
