package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * A particle effect taken from a pool: copies come from the same pool, and onComplete() hands an
 * unattached effect back.
 */
public interface IPooledEffect {

    IPooledEffect copy();

    /**
     * An attached effect is owned by whoever drew it and is not returned to the pool on
     * completion.
     */
    void setAttached(boolean attached);

    /**
     * A continuous effect keeps emitting and never completes.
     */
    void setContinous(boolean continuous);

    void setPosition(float x, float y);

    /**
     * Writes the position into out and returns it.
     */
    Vector2 getPosition(Vector2 out);

    void setRotation(float degrees);

    void flip(boolean flipX);

    /**
     * Advances the effect by delta seconds and draws it.
     */
    void draw(SpriteBatch batch, float parentAlpha, float delta);

    boolean isComplete();

    void onComplete();
}
