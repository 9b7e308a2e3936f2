package com.draviria.core.ui.font;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.TextureAsset;

/**
 * Bitmap font of the screen's resolution whose page texture is a managed TextureAsset, so that
 * containers showing text in it wait for that asset to load.
 */
public class ResolutionBitmapFont extends BitmapFont {

    private final TextureAsset asset;

    public ResolutionBitmapFont(FileHandle fontFile, TextureRegion region, boolean flip, TextureAsset asset) {
        super(fontFile, region, flip);
        this.asset = asset;
    }

    public TextureAsset getAsset() {
        return asset;
    }
}
