package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.Point;

/**
 * A part of an event animation (a skeletal animation or a particle effect) drawn with the actor
 * it is attached to, at a point relative to that actor, in front of or behind it. It is complete
 * once its duration has passed, or, without a duration, once its animation is over.
 */
public class AnimationPartImage extends TextureAssetImage {

    public boolean drawInFront = true;
    public boolean isComplete = false;

    private TextureAssetImage parentActor;
    private Point point;
    private float animationDuration;
    private float elapsed;
    private final Array<AnimationPartImage> attachedActors = new Array<AnimationPartImage>(false, 1);

    public AnimationPartImage() {
        super();
    }

    public AnimationPartImage(TextureAsset asset) {
        super(asset);
    }

    public void setParentActor(TextureAssetImage parentActor) {
        this.parentActor = parentActor;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setAnimationDuration(float durationInSec) {
        this.animationDuration = durationInSec;
        this.elapsed = 0;
    }

    public void attachActorToDraw(AnimationPartImage image) {
        if (!attachedActors.contains(image, true)) {
            attachedActors.add(image);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        if (animationDuration > 0 ? elapsed >= animationDuration : isAnimationOver()) {
            isComplete = true;
        }
        if (parentActor != null) {
            setPosition(parentActor.getX() + (point == null ? 0 : point.x), parentActor.getY() + (point == null ? 0 : point.y));
        }
        for (int i = 0; i < attachedActors.size; i++) {
            attachedActors.get(i).act(delta);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        drawAttached(attachedActors, batch, parentAlpha, false);
        super.draw(batch, parentAlpha);
        drawAttached(attachedActors, batch, parentAlpha, true);
    }

    /**
     * Draws the attached images on one side of their owner, dropping the finished ones.
     */
    static void drawAttached(Array<AnimationPartImage> attachedActors, SpriteBatch batch, float parentAlpha, boolean front) {
        for (int i = attachedActors.size - 1; i >= 0; i--) {
            AnimationPartImage image = attachedActors.get(i);
            if (image.isComplete) {
                attachedActors.removeIndex(i);
            } else if (image.drawInFront == front) {
                image.draw(batch, parentAlpha);
            }
        }
    }
}
