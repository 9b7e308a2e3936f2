package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

/**
 * ScaleToAction that first moves the actor's origin to the point set in originHandler, so it
 * scales to a size around that point instead of the current origin.
 */
public class RelativeScaleToAction extends ScaleToAction {

    public final RelativeOrigin originHandler = new RelativeOrigin();

    @Override
    protected void begin() {
        originHandler.apply(actor);
        super.begin();
    }

    @Override
    public void reset() {
        super.reset();
        originHandler.reset();
    }
}
