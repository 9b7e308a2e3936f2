package com.draviria.animaltown.assets;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;

/**
 * A market item's image, which shows the loading spinner until the image itself has loaded.
 */
public class MarketTextureAssetImage extends TextureAssetImage {

	public MarketTextureAssetImage(TextureAsset marketAsset) {
		super(marketAsset, LoaderSpriteAsset.getLoadingSpinnerAsset(), true);
		setWidth(marketAsset.getWidth());
		setHeight(marketAsset.getHeight());
	}
}
