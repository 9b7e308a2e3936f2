package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Batch state (transform, colour, parent alpha) recorded when a delayed actor would have drawn,
 * so that it can draw later, over its siblings, exactly as it would have then.
 */
public class CachedDrawData {

    private final Actor actor;
    private final Matrix4 cachedTransform = new Matrix4();
    private final Color cachedColor = new Color();
    private float cachedParentAlpha = 1;

    private final Matrix4 oldTransform = new Matrix4();
    private final Color oldColor = new Color();

    public CachedDrawData(Actor actor) {
        this.actor = actor;
    }

    public void cacheData(SpriteBatch batch, float parentAlpha) {
        cachedTransform.set(batch.getTransformMatrix());
        cachedColor.set(batch.getColor());
        cachedParentAlpha = parentAlpha;
    }

    /**
     * Keeps the batch's current state for restoreToOldState and puts the recorded one in place.
     *
     * @return the parent alpha that the actor was to draw with
     */
    public float restoreCachedData(SpriteBatch batch) {
        oldTransform.set(batch.getTransformMatrix());
        oldColor.set(batch.getColor());
        batch.setTransformMatrix(cachedTransform);
        batch.setColor(cachedColor);
        return cachedParentAlpha;
    }

    public void restoreToOldState(SpriteBatch batch) {
        batch.setTransformMatrix(oldTransform);
        batch.setColor(oldColor);
    }

}
