package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.EnumMap;
import java.util.Map;

/**
 * A frame animation stored in a texture atlas: the frames are the atlas regions of the given name
 * (or all regions when no name is given), ordered by their index, played at fps frames a second.
 */
public class SpriteAsset extends PackedAsset {

    private static Map<SpriteAssetType, SpriteAsset> cachedAssets = new EnumMap<SpriteAssetType, SpriteAsset>(SpriteAssetType.class);

    protected int fps;

    public SpriteAsset(String spritePath, int fps, boolean checkTransparency) {
        this(spritePath, null, 0, 0, fps, checkTransparency);
    }

    protected SpriteAsset(String spritePath, String name, int tilesX, int tilesY, int fps, boolean checkTransparency) {
        super(spritePath, name, tilesX, tilesY, checkTransparency);
        this.fps = fps;
    }

    public static SpriteAsset get(String spritePath, String name, int tilesX, int tilesY, int fps, boolean checkTransparency) {
        String key = spritePath + name + "_" + tilesX + "x" + tilesY + "_" + fps;
        SpriteAsset asset = getExistingAsset(spritePath, key, SpriteAsset.class);
        if (asset == null) {
            asset = new SpriteAsset(spritePath, name, tilesX, tilesY, fps, checkTransparency);
            asset.imageKey = key;
        }
        return asset;
    }

    public static SpriteAsset getCached(SpriteAssetType type) {
        SpriteAsset asset = cachedAssets.get(type);
        if (asset == null) {
            asset = get(type.getSpritePath(), null, 0, 0, type.getFps(), false);
            cachedAssets.put(type, asset);
        }
        return asset;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Needs the atlas to be loaded.
     */
    public Array<TextureAtlas.AtlasRegion> getFrames() {
        TextureAtlas atlas = getTextureAtlas();
        return assetName == null ? atlas.getRegions() : atlas.findRegions(assetName);
    }

    /**
     * The first frame stands for the whole animation in the asset's region and size.
     */
    @Override
    protected void setTextureRegions() {
        Array<TextureAtlas.AtlasRegion> frames = getFrames();
        if (frames.size == 0) {
            AssetLogger.error("No frames for : " + fileName + " , " + assetName);
            return;
        }
        TextureAtlas.AtlasRegion first = frames.first();
        if (region != null) {
            region.setRegion(first);
        } else {
            setTextureRegion(new TextureAtlas.AtlasRegion(first));
        }
        originX = (int) AssetConfig.scale(first.getRegionX(), isLowResAsset());
        originY = (int) AssetConfig.scale(first.getRegionY(), isLowResAsset());
        width = (int) AssetConfig.scale(first.originalWidth, isLowResAsset());
        height = (int) AssetConfig.scale(first.originalHeight, isLowResAsset());
    }

    @Override
    public BaseAssetDrawableType getDrawableType() {
        return BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE;
    }
}
