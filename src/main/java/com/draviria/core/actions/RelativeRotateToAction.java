package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;

/**
 * RotateToAction that first moves the actor's origin to the point set in originHandler, so it
 * rotates to an angle around that point instead of the current origin.
 */
public class RelativeRotateToAction extends RotateToAction {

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
