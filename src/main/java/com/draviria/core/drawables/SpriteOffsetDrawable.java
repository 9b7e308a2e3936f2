package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * A sprite animation whose frames were trimmed when packed: each frame is drawn at its packed
 * offset inside the untrimmed frame size, so the figure does not jump between frames.
 */
public class SpriteOffsetDrawable extends SpriteDrawable {

    public SpriteOffsetDrawable(SpriteAsset spriteAsset) {
        super(spriteAsset);
    }

    @Override
    public TextureAsset.BaseAssetDrawableType getBaseAssetDrawableType() {
        return TextureAsset.BaseAssetDrawableType.SPRITE_OFFSET_DRAWABLE;
    }

    /**
     * The box given stands for the untrimmed frame; the frame's offset and packed size are scaled
     * into it, e.g. a 50x40 frame at offset (10, 5) of a 100x80 original in a 200x160 box is
     * drawn 100x80 at (20, 10). A flipped frame takes its offset from the right edge.
     */
    @Override
    protected void drawFrame(SpriteBatch batch, TextureAtlas.AtlasRegion frame, float x, float y, float width, float height) {
        float scaleX = width / frame.originalWidth;
        float scaleY = height / frame.originalHeight;
        float offsetX = frame.offsetX;
        batch.draw(frame, x + offsetX * scaleX, y + frame.offsetY * scaleY, frame.packedWidth * scaleX, frame.packedHeight * scaleY);
    }
}
