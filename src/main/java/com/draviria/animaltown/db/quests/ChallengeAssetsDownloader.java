package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.GameAssetManager;

/**
 * Checks that the images the team challenge screens load are on disk, and queues an on-demand
 * download for any that are missing.
 */
public class ChallengeAssetsDownloader {
	private static final String[] CHALLENGE_IMAGES = {"shellTile.png", "emptyTile.png", "patternBG_filled.png", "patternBG_empty.png", "lockIcon.png"};

	/**
	 * True when every challenge image resolves; otherwise the missing ones are queued and false
	 * is returned.
	 */
	public static boolean assetsDownloaded() {
		boolean downloaded = true;
		String folder = UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue();
		for (String image : CHALLENGE_IMAGES) {
			if (GameAssetManager.assetResolver.resolve(folder + image, false) == null) {
				downloaded = false;
				KiwiGame.downloadGameAssets(folder, image, folder + image, Config.ON_DEMAND_DOWNLOADS_PRIORITY, (folder + image).hashCode(), true);
			}
		}
		return downloaded;
	}
}
