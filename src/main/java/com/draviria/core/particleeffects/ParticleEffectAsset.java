package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.TextureAsset;

/**
 * A particle effect file handled like a texture asset, so an image can show it through a
 * ParticleEffectDrawable. Its images are regions of the pack file shared by the effects of its
 * folder.
 */
public class ParticleEffectAsset extends TextureAsset {

    public ParticleEffectAsset(String fileName) {
        super(fileName, false);
    }

    /**
     * "effects/fire.particle" uses the pack "effects/pack.txt".
     */
    public static String getPackFileName(String effectFile) {
        String path = effectFile.replace('\\', '/');
        int index = path.lastIndexOf('/');
        return (index < 0 ? "" : path.substring(0, index + 1)) + "pack.txt";
    }

    @Override
    protected void addToAssetManager() {
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        parameter.atlasFile = getPackFileName(fileName);
        assetManager.load(fileName, ParticleEffect.class, parameter);
        AssetLogger.debug("Loading File  to Asset Manager : ", this);
    }

    @Override
    protected Class getAssetType() {
        return ParticleEffect.class;
    }

    /**
     * An effect has no texture region of its own.
     */
    @Override
    protected void setTextureRegions() {
    }

    @Override
    protected boolean isTextureDataInvalid() {
        return false;
    }

    @Override
    public Texture getTexture() {
        return null;
    }

    @Override
    public TextureRegion getTextureRegion() {
        return null;
    }

    @Override
    public boolean isTransparent(int x, int y, boolean isFlipped) {
        return false;
    }

    @Override
    public BaseAssetDrawableType getDrawableType() {
        return BaseAssetDrawableType.PARTICLE_EFFECT_DRAWABLE;
    }
}
