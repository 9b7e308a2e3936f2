/*
 * Hands out particle effects from pools keyed by effect file and image source. The first get for a
 * key loads the effect into the game's asset manager and makes a pool whose objects are copies of
 * that loaded prototype. obtain clears leftover state before an effect is reused, copy draws
 * another effect from the same pool at the same position, and onComplete frees an effect back to
 * its pool unless it is attached. Position and rotation are mirrored in fields so getPosition and
 * relative rotation work.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * A particle effect loaded once through the game's asset manager and handed out as pooled copies.
 */
public class PooledParticleEffect extends ParticleEffect implements IPooledEffect {

    /** One pool per effect file and image source; guarded by synchronizing on the map. */
    private static final Map<String, Pool<PooledParticleEffect>> pools = new HashMap<String, Pool<PooledParticleEffect>>();

    public final String effectFileName;
    /**
     * The pool this effect came from; copies come from it and onComplete frees into it.
     */
    private final Pool<PooledParticleEffect> pool;
    private boolean attached = false;
    /**
     * Last position set, read back by getPosition; ParticleEffectGroup offsets it while drawing
     * and then sets it back.
     */
    private float x, y;
    /**
     * Rotation in degrees already applied to the emitter angles; setRotation turns them by the
     * difference from it.
     */
    private float rotation = 0;

    private PooledParticleEffect(ParticleEffect prototype, String effectFileName, Pool<PooledParticleEffect> pool) {
        // The ParticleEffect copy constructor gives this instance its own emitters built from the
        // prototype's.
        super(prototype);
        this.effectFileName = effectFileName;
        this.pool = pool;
    }

    /**
     * The images are read from the folder imagesDir.
     */
    public static PooledParticleEffect get(String effectFile, String imagesDir) {
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        // The folder is resolved through the game's resolver into the file handle the loader reads
        // images from.
        parameter.imagesDir = GameAssetManager.assetResolver.resolve(imagesDir);
        return get(effectFile, imagesDir, parameter);
    }

    /**
     * The images are regions of the atlas packFile when fromPack is set, else files in the folder
     * packFile.
     */
    public static PooledParticleEffect get(String effectFile, String packFile, boolean fromPack) {
        if (!fromPack) {
            return get(effectFile, packFile);
        }
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        parameter.atlasFile = packFile;
        return get(effectFile, packFile, parameter);
    }

    /**
     * The first request loads the effect synchronously; a file that cannot be loaded throws.
     */
    private static PooledParticleEffect get(final String effectFile, String imageSource, ParticleEffectLoader.ParticleEffectParameter parameter) {
        // The image source is part of the key, so the same effect file with another pack or folder
        // gets its own pool, e.g. "fire.particle|effects/pack.txt".
        String key = effectFile + "|" + imageSource;
        Pool<PooledParticleEffect> pool;
        // Held across loading, so two callers cannot both make a pool for one key.
        synchronized (pools) {
            pool = pools.get(key);
            if (pool == null) {
                GameAssetManager manager = TextureAsset.getAssetManager();
                if (!manager.isLoaded(effectFile, ParticleEffect.class)) {
                    manager.load(effectFile, ParticleEffect.class, parameter);
                    // finishLoading blocks until everything queued in the manager is loaded, not
                    // just this effect.
                    manager.finishLoading();
                }
                // A load that did not complete becomes a GdxRuntimeException here.
                if (!manager.isLoaded(effectFile, ParticleEffect.class)) {
                    throw new GdxRuntimeException("Unable to load particle effect : " + effectFile);
                }
                // The manager's instance serves only as the template; it is never handed out
                // itself.
                final ParticleEffect prototype = manager.get(effectFile, ParticleEffect.class);
                pool = new Pool<PooledParticleEffect>() {
                    @Override
                    protected PooledParticleEffect newObject() {
                        // this is the pool being built, so each new effect frees itself into it.
                        return new PooledParticleEffect(prototype, effectFile, this);
                    }
                };
                pools.put(key, pool);
            }
        }
        return obtain(pool);
    }

    private static PooledParticleEffect obtain(Pool<PooledParticleEffect> pool) {
        PooledParticleEffect effect = pool.obtain();
        // Freed effects keep their last state, so it is cleared here; setRotation(0) turns the
        // emitter angles back by the previous rotation, and reset restarts the emitters.
        effect.attached = false;
        effect.setRotation(0);
        effect.setFlip(false, false);
        effect.reset();
        return effect;
    }

    /**
     * Drops the pools; the effects they were made from are released with the asset manager.
     */
    public static void disposePools() {
        synchronized (pools) {
            // Later get calls build new pools, loading the file again if the manager no longer
            // holds it.
            pools.clear();
        }
    }

    @Override
    public IPooledEffect copy() {
        // Comes from the same pool, so obtain has already made it unattached, unrotated and
        // unflipped.
        PooledParticleEffect copy = obtain(pool);
        copy.setPosition(x, y);
        return copy;
    }

    @Override
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    @Override
    public void setContinous(boolean continuous) {
        for (ParticleEmitter emitter : getEmitters()) {
            emitter.setContinuous(continuous);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // The parent call moves the emitters; the fields only keep the value for getPosition.
        super.setPosition(x, y);
    }

    @Override
    public Vector2 getPosition(Vector2 out) {
        return out.set(x, y);
    }

    /**
     * Turns the emission angles by the change from the previous rotation.
     */
    @Override
    public void setRotation(float degrees) {
        // From 30 to 90 degrees adds 60 to the low and high angle ranges of each emitter; setting
        // the current value changes nothing.
        float delta = degrees - rotation;
        if (delta != 0) {
            for (ParticleEmitter emitter : getEmitters()) {
                ParticleEmitter.ScaledNumericValue angle = emitter.getAngle();
                angle.setLow(angle.getLowMin() + delta, angle.getLowMax() + delta);
                angle.setHigh(angle.getHighMin() + delta, angle.getHighMax() + delta);
            }
            rotation = degrees;
        }
    }

    @Override
    public void flip(boolean flipX) {
        // Only the horizontal axis is flipped; vertical is always cleared.
        setFlip(flipX, false);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha, float delta) {
        // parentAlpha is not used; the parent draw both advances the effect by delta and draws it.
        draw(batch, delta);
    }

    /**
     * Returns an unattached effect to its pool.
     */
    @Override
    public void onComplete() {
        // An attached effect belongs to whoever drew it, so it is left out of the pool.
        if (!attached) {
            pool.free(this);
        }
    }
}
