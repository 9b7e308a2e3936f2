package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;

/**
 * RotateByAction that first moves the actor's origin to the point set in originHandler, so it
 * rotates by an amount around that point instead of the current origin.
 */
public class RelativeRotateByAction extends RotateByAction {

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
