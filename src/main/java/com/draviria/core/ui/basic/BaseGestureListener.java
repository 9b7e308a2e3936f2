/*
 * Adapts scene2d's ActorGestureListener so that game code hears only of flings, reduced to their
 * two velocities; the event and the button are dropped.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.draviria.core.ui.listeners.IFlingListener;

/**
 * Gesture listener that passes flings on to an IFlingListener.
 */
public class BaseGestureListener extends ActorGestureListener {

    /**
     * May be null, in which case flings are ignored; the setter can swap it at any time.
     */
    private IFlingListener flingListener;

    public BaseGestureListener(IFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * This is the only gesture overridden; every other gesture keeps the base class's handling.
     */
    @Override
    public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        if (flingListener != null) {
            flingListener.fling(velocityX, velocityY);
        }
    }

    public IFlingListener getFlingListener() {
        return flingListener;
    }

    public void setFlingListener(IFlingListener flingListener) {
        this.flingListener = flingListener;
    }
}
