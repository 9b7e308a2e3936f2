package com.draviria.core.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;

/**
 * MoveByAction along a projectile's arc: the actor leaves at the given angle above the straight
 * line and lands on the same end point. With amount (100, 0) and 45 degrees, the arc peaks 25
 * above the line halfway.
 */
public class ProjectileMoveByAction extends MoveByAction {

    private float angle;
    private float lastHeight;

    public void setAngle(float angleInDegrees) {
        this.angle = angleInDegrees;
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void begin() {
        super.begin();
        lastHeight = 0;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // A parabola 4 * peak * p * (1 - p) whose slope at the start is tan(angle) per unit of
        // the horizontal distance.
        float peak = Math.abs(getAmountX()) / 4f * (float) Math.tan(angle * MathUtils.degreesToRadians);
        float height = 4 * peak * percent * (1 - percent);
        actor.translate(0, height - lastHeight);
        lastHeight = height;
    }

    @Override
    public void reset() {
        super.reset();
        angle = 0;
        lastHeight = 0;
    }
}
