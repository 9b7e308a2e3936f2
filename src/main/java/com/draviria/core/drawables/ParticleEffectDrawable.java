package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.particleeffects.ParticleEffectAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.particles.PooledParticleEffect;

/**
 * As ParticleEffect is a 3rd party lib, a drawable which is a wrapper around
 * it's render logic to make it as per scene2d rendering workflow.
 */
public class ParticleEffectDrawable extends BaseAssetDrawable {

    /**
     * Reference to ParticleEffect which is a 3rd party lib for rendering
     * particles, so keeping wrapper to adapt it to scene2d workflow.
     */
    private IPooledEffect particleEffect;
    /**
     * When there is change in screen position of render block, the new
     * coordinates set in Screen Particle Effect.
     */
    private float oldX = -1, oldY = -1;
    //track of last delta time, update to particle effect to show animation
    private float lastDelta = 0;

    /**
     * Both effect and associatedActor are required: setEffect dereferences effect at once, and
     * draw and onFlip dereference associatedActor on every call.
     */
    public ParticleEffectDrawable(IPooledEffect effect,
            TextureAssetImage associatedActor) {
        setEffect(effect);
        this.associatedActor = associatedActor;
    }

    /**
     * This constructor sets neither the effect nor associatedActor; the effect comes from
     * onLoadAsset, and draw and onFlip still need associatedActor.
     */
    public ParticleEffectDrawable(ParticleEffectAsset textureAsset) {
        super(textureAsset);
    }

    /**
     * Sets the particle effect to be rendered
     * 
     * @param particleEffect
     */
    public void setEffect(IPooledEffect particleEffect) {
        // The drawable keeps what copy() returns, not the effect passed in, so the caller's
        // instance is not the one positioned, rotated and drawn here.
        this.particleEffect = particleEffect.copy();
        this.particleEffect.setContinous(true);
    }

    @Override
    public void reset() {
        super.reset();
        
        // Putting the cached position back to -1 makes the next draw at any other position push it
        // to the effect again.
        oldX = oldY = -1;
    }

    @Override
    public boolean updateDeltaTime(float deltaTime) {
        super.updateDeltaTime(deltaTime);
        // draw advances the effect by this stored value, so a draw with no update in between
        // replays the previous delta.
        lastDelta = deltaTime;
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width,
            float height) {
        // The position is pushed only when it changes; rotation is pushed every frame.
        if (x != oldX || y != oldY) {
            particleEffect.setPosition(x, y);
            oldX = x;
            oldY = y;
        }
        particleEffect.setRotation(associatedActor.getRotation());
        particleEffect.draw(batch, 1, lastDelta);
        // Completion is checked after drawing. The effect is notified before the actor.
        if (particleEffect.isComplete()) {
            particleEffect.onComplete();
            associatedActor.onEffectComplete();
        }
    }

    /**
     * Not applicable for this class, always zero is returned.
     */
    @Override
    public float getBottomHeight() {
        return 0;
    }

    /**
     * Not applicable for this class, always zero is returned.
     */
    @Override
    public float getLeftWidth() {
        return 0;
    }

    /**
     * Not applicable for this class, always zero is returned.
     */
    @Override
    public float getMinHeight() {
        return 0;
    }

    /**
     * Not applicable for this class, always zero is returned.
     */
    @Override
    public float getMinWidth() {
        return 0;
    }

    /**
     * Not applicable for this class, always zero is returned.
     */
    @Override
    public float getRightWidth() {
        return 0;
    }

    /**
     * Not applicable for this class, always zero is returned.
     */
    @Override
    public float getTopHeight() {
        return 0;
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setBottomHeight(float height) {
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setLeftWidth(float width) {
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setMinHeight(float height) {
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setMinWidth(float width) {
    }

    /**
     * Not applicable for this class, always null is returned.
     */
    @Override
    public TextureRegion getRegion() {
        return null;
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setRegion(TextureRegion region) {
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setRightWidth(float width) {
    }

    /**
     * Not applicable for this class.
     */
    @Override
    public void setTopHeight(float height) {
    }

    public IPooledEffect getParticleEffect() {
        return particleEffect;
    }
    
    @Override
    public void onFlip() {
        super.onFlip();
        // The effect follows the actor's current flipped state, so associatedActor must be set
        // before any flip.
        particleEffect.flip(associatedActor.isFlipped());
    }
    
    @Override
    public void onLoadAsset() {
        super.onLoadAsset();
        // Only a ParticleEffectAsset loads an effect; with any other asset, particleEffect is left
        // as it was.
        if (this.textureAsset instanceof ParticleEffectAsset) {
            ParticleEffectAsset pEffectAsset = (ParticleEffectAsset) this.textureAsset;
            String effectFile = pEffectAsset.getFileName();
            // Unlike setEffect, the pooled effect is kept as returned, without copy(). The pack
            // file name is derived from the effect file name.
            particleEffect = PooledParticleEffect.get(effectFile, 
                    ParticleEffectAsset.getPackFileName(effectFile), true);
            particleEffect.setContinous(true);            
        }
    }

}
