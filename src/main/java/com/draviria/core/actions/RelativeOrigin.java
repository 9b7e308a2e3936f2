package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

/**
 * The point a relative rotate or scale action turns or scales around: an Align value on the
 * actor's bounds plus an offset.
 */
public class RelativeOrigin {

    private int origin = Align.center;
    private float originOffsetX;
    private float originOffsetY;

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOriginOffset(float originOffsetX, float originOffsetY) {
        this.originOffsetX = originOffsetX;
        this.originOffsetY = originOffsetY;
    }

    public float getOriginOffsetX() {
        return originOffsetX;
    }

    public float getOriginOffsetY() {
        return originOffsetY;
    }

    /**
     * Sets the actor's origin. For example, Align.top | Align.right on a 100x40 actor with offset
     * (-10, 0) gives (90, 40).
     */
    public void apply(Actor actor) {
        float x = actor.getWidth() / 2f;
        float y = actor.getHeight() / 2f;
        if ((origin & Align.left) != 0) {
            x = 0;
        } else if ((origin & Align.right) != 0) {
            x = actor.getWidth();
        }
        if ((origin & Align.bottom) != 0) {
            y = 0;
        } else if ((origin & Align.top) != 0) {
            y = actor.getHeight();
        }
        actor.setOrigin(x + originOffsetX, y + originOffsetY);
    }

    public void reset() {
        origin = Align.center;
        originOffsetX = 0;
        originOffsetY = 0;
    }
}
