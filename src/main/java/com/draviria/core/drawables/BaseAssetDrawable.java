package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.particleeffects.ParticleEffectAsset;

/**
 * Draws a texture asset's region for a TextureAssetImage. Subclasses draw animations, skeletons
 * and particle effects; getDefaultDrawable picks the one matching an asset's drawable type.
 */
public class BaseAssetDrawable extends TextureRegionDrawable implements CoreDrawable {

    protected TextureAsset textureAsset;
    protected TextureAssetImage associatedActor;

    public BaseAssetDrawable() {
    }

    public BaseAssetDrawable(TextureAsset textureAsset) {
        this.textureAsset = textureAsset;
    }

    public static BaseAssetDrawable getDefaultDrawable(TextureAsset asset) {
        switch (asset.getDrawableType()) {
            case SPRITE_ASSET_DRAWABLE:
                return new SpriteDrawable((SpriteAsset) asset);
            case SPRITE_OFFSET_DRAWABLE:
                return new SpriteOffsetDrawable((SpriteAsset) asset);
            case SKELETAL_ASSET_DRAWABLE:
                return new SkeletalDrawable((SkeletalAsset) asset);
            case PARTICLE_EFFECT_DRAWABLE:
                return new ParticleEffectDrawable((ParticleEffectAsset) asset);
            default:
                return new BaseAssetDrawable(asset);
        }
    }

    public TextureAsset.BaseAssetDrawableType getBaseAssetDrawableType() {
        return TextureAsset.BaseAssetDrawableType.TEXTURE_ASSET_DRAWABLE;
    }

    /**
     * Binds the drawable to the image and the asset it now shows.
     */
    public void reset(TextureAssetImage actor, TextureAsset asset) {
        this.associatedActor = actor;
        if (asset != null) {
            this.textureAsset = asset;
        }
        reset();
    }

    @Override
    public void reset() {
        if (textureAsset != null && textureAsset.isLoadedAvoidLoad()) {
            onLoadAsset();
        }
    }

    /**
     * Takes the asset's current region and size; the asset must be loaded.
     */
    public void onLoadAsset() {
        if (textureAsset != null) {
            TextureRegion region = textureAsset.getTextureRegion();
            if (region != null) {
                setRegion(region);
                setMinWidth(textureAsset.getWidth());
                setMinHeight(textureAsset.getHeight());
            }
        }
    }

    /**
     * Follows a region the asset rebuilt after a reload, without starting a load.
     */
    public void layout() {
        if (textureAsset != null && textureAsset.isLoadedAvoidLoad() && textureAsset.getTextureRegion() != getRegion()) {
            onLoadAsset();
        }
    }

    /**
     * The asset's size once it is loaded, so that widgets made before the load measure it.
     */
    @Override
    public float getMinWidth() {
        layout();
        return getRegion() == null && textureAsset != null ? textureAsset.getWidth() : super.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        layout();
        return getRegion() == null && textureAsset != null ? textureAsset.getHeight() : super.getMinHeight();
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        layout();
        if (getRegion() != null) {
            super.draw(batch, x, y, width, height);
        }
    }

    /**
     * Advances time-based drawing; returns whether anything changed. A still image never does.
     */
    public boolean updateDeltaTime(float deltaTime) {
        return false;
    }

    /**
     * Mirrors the region; a second call with the same flags undoes it.
     */
    public void flip(boolean flipX, boolean flipY) {
        if (getRegion() != null) {
            getRegion().flip(flipX, flipY);
        }
    }

    /**
     * Called when the image's flip state changed.
     */
    public void onFlip() {
    }

    public boolean isTransparent(int x, int y, boolean isFlipped) {
        return textureAsset != null && textureAsset.isTransparent(x, y, isFlipped);
    }

    public boolean isAnimation() {
        return false;
    }

    public boolean isAnimationOver() {
        return false;
    }

    @Override
    public TextureAsset[] getAssets() {
        return new TextureAsset[] { textureAsset };
    }

    @Override
    public float getTotalWidth() {
        return textureAsset != null ? textureAsset.getWidth() : getMinWidth();
    }

    @Override
    public float getTotalHeight() {
        return textureAsset != null ? textureAsset.getHeight() : getMinHeight();
    }
}
