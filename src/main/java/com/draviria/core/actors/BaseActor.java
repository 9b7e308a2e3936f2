/*
 * Shows an image sized to its art, passes taps on to the overridable tap(), and keeps particle
 * effects, each wrapped in an AnimationPartImage that follows this actor at a fixed offset. act
 * advances every effect and drops the finished ones. draw paints the behind-effects, then the
 * image, then the front-effects.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.particles.IPooledEffect;

/**
 * A free-moving image actor (not placed on tiles) that reacts to taps and can show particle
 * effects at a point, drawn with it until the effect's duration ends.
 */
public class BaseActor extends TextureAssetImage {

    /**
     * The array is unordered, so removeIndex may move the last element into the gap. act walks
     * backwards, so each effect is still visited exactly once.
     */
    private final Array<AnimationPartImage> effects = new Array<AnimationPartImage>(false, 1);

    public BaseActor(String name, TextureAsset asset, TextureAsset fallbackAsset) {
        super(asset, fallbackAsset, true);
        setName(name);
    }

    /**
     * Does nothing here. onTap calls it with the tap's local coordinates and count, for subclasses
     * to override.
     */
    public void tap(float x, float y, int count) {
    }

    /**
     * Takes the size of the art that it shows, so that a finger finds it where it is drawn.
     */
    @Override
    protected void afterLoadAsset() {
        super.afterLoadAsset();
        setSize(getBackedAsset().getWidth(), getBackedAsset().getHeight());
    }

    @Override
    public void onTap(InputEvent event, float x, float y, int tapCount) {
        super.onTap(event, x, y, tapCount);
        tap(x, y, tapCount);
    }

    /**
     * Centres the effect on this actor's current bounds.
     */
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, boolean front) {
        return addEffect(pooledEffect, getX() + getWidth() / 2, getY() + getHeight() / 2, front);
    }

    public AnimationPartImage addEffect(IPooledEffect pooledEffect, Actor targetActor, boolean front) {
        return addEffect(pooledEffect, targetActor.getX() + targetActor.getWidth() / 2,
                targetActor.getY() + targetActor.getHeight() / 2, front);
    }

    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float targetX, float targetY, boolean front) {
        return addEffect(pooledEffect, targetX, targetY, 0, 0, front);
    }

    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float targetX, float targetY,
                                        float currentRotationInDegrees, boolean front) {
        return addEffect(pooledEffect, targetX, targetY, currentRotationInDegrees, 0, front);
    }

    /**
     * The effect shows at (targetX, targetY) in the parent's coordinates, turned by the rotation,
     * for durationInSec seconds (0: until the effect ends).
     */
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float targetX, float targetY,
                                        float currentRotationInDegrees, float durationInSec, boolean front) {
        AnimationPartImage image = new AnimationPartImage();
        image.setDrawable(new ParticleEffectDrawable(pooledEffect, image));
        image.setRotation(currentRotationInDegrees);
        image.drawInFront = front;
        image.setParentActor(this);
        // The target is stored as an offset from this actor, so the effect follows it when it
        // moves. With the actor at (100, 50), a target of (120, 80) gives point (20, 30), and each
        // act redraws the effect at the actor's position plus that point.
        image.setPoint(new Point(targetX - getX(), targetY - getY()));
        image.setAnimationDuration(durationInSec);
        effects.add(image);
        return image;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = effects.size - 1; i >= 0; i--) {
            AnimationPartImage effect = effects.get(i);
            effect.act(delta);
            // Checked after act, so an effect whose duration runs out this frame is removed before
            // it is drawn.
            if (effect.isComplete) {
                effects.removeIndex(i);
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Two passes keep behind-effects under the image and front-effects over it, whatever order
        // they were added in.
        for (AnimationPartImage effect : effects) {
            if (!effect.drawInFront) {
                effect.draw(batch, parentAlpha);
            }
        }
        super.draw(batch, parentAlpha);
        for (AnimationPartImage effect : effects) {
            if (effect.drawInFront) {
                effect.draw(batch, parentAlpha);
            }
        }
    }
}
