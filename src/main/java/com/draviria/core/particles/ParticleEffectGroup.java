package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.config.CoreConfig;

/**
 * A group that draws particle effects placed in it, behind its children, and holds the actors
 * that animation events attach to it.
 */
public class ParticleEffectGroup extends Group {

    private final SnapshotArray<IPooledEffect> effects = new SnapshotArray<IPooledEffect>(false, 2, IPooledEffect.class);
    private final Vector2 position = new Vector2();

    /**
     * Draws a copy of the effect at (x, y) in this group's coordinates until it completes.
     */
    public IPooledEffect addEffect(IPooledEffect effect, float x, float y) {
        IPooledEffect copiedEffect = effect.copy();
        copiedEffect.setAttached(false);
        copiedEffect.setPosition(x, y);
        effects.add(copiedEffect);
        return copiedEffect;
    }

    public void attachActorToDraw(Actor actor) {
        addActor(actor);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        IPooledEffect[] items = effects.begin();
        for (int i = 0, n = effects.size; i < n; i++) {
            IPooledEffect effect = items[i];
            effect.getPosition(position);
            effect.setPosition(getX() + position.x, getY() + position.y);
            effect.draw(batch, parentAlpha, CoreConfig.deltaTime);
            effect.setPosition(position.x, position.y);
            if (effect.isComplete()) {
                effects.removeValue(effect, true);
                effect.onComplete();
            }
        }
        effects.end();
        super.draw(batch, parentAlpha);
    }
}
