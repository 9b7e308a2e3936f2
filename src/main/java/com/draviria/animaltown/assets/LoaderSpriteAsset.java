package com.draviria.animaltown.assets;

import com.draviria.core.assets.SpriteAsset;

/**
 * The animations shown in place of an image that is still loading: the loader for actors in the
 * town and the spinner for market and UI images.
 */
public class LoaderSpriteAsset {

	private static final String LOADER_PATH = "data/ui/loader.txt";
	private static final String SPINNER_PATH = "data/ui/spinner.txt";
	private static final int LOADER_FRAMES = 8;
	private static final int SPINNER_FRAMES = 8;

	public static SpriteAsset getLoadingAsset() {
		return SpriteAsset.get(LOADER_PATH, null, 0, 0, LOADER_FRAMES, false);
	}

	public static SpriteAsset getLoadingSpinnerAsset() {
		return SpriteAsset.get(SPINNER_PATH, null, 0, 0, SPINNER_FRAMES, false);
	}
}
