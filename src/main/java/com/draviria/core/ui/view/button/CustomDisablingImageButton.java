/*
 * Builds two helpers from the up asset's drawable. One hears each change of the disabled state
 * after the button has applied it, and one is asked on each hit test whether the touched point is
 * transparent.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.draviria.core.assets.BaseUiAsset;

/**
 * ImageButton that greys out when disabled and lets touches through the transparent pixels of
 * its up image.
 */
public class CustomDisablingImageButton extends ImageButton {

    private final ButtonDisablingComponent buttonDisablingComponent;
    private final ButtonTransparencyComponent buttonTransparencyComponent;

    public CustomDisablingImageButton(ImageButtonStyle style, BaseUiAsset upAsset) {
        super(style);
        buttonDisablingComponent = new ButtonDisablingComponent(this, null, upAsset.getDrawable());
        buttonTransparencyComponent = new ButtonTransparencyComponent(upAsset.getDrawable());
    }

    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        // super runs first, so the button's own disabled flag is already set when the component
        // reacts.
        buttonDisablingComponent.setDisabled(disabled);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hitActor = super.hit(x, y, touchable);
        // Only a point that already lies on the button is tested for transparency. Returning null
        // lets the parent's hit search go on to the actors beneath.
        if (hitActor != null && buttonTransparencyComponent.isTransparent(x, y)) {
            return null;
        }
        return hitActor;
    }
}
