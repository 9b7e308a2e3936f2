package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.Asset;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out the reward texts of a shop category's assets on a worker thread, then tells the shop
 * on the render thread that the category is updated; a category whose assets are not loaded yet
 * is loaded first. One update per category runs at a time.
 */
public class ShopCategoryRewardDataUpdate {

	private static final Set<String> categoriesInProgress = new HashSet<String>();

	public ShopCategoryRewardDataUpdate(final Shop shop, final String categoryId) {
		if (!Boolean.TRUE.equals(Shop.IsCategoryDataUpdatedMap.get(categoryId))) {
			// The category's assets are loaded first; the load asks for the rewards when done.
			new ShopCategoryAssetDataLoad(shop, categoryId);
			return;
		}
		synchronized (ShopCategoryRewardDataUpdate.class) {
			if (Boolean.TRUE.equals(Shop.IsCategoryRewardUpdatedMap.get(categoryId)) || !categoriesInProgress.add(categoryId)) {
				return;
			}
		}
		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			@Override
			public void run() {
				List<Asset> assets;
				synchronized (ShopCategoryRewardDataUpdate.class) {
					List<Asset> categoryAssets = Shop.categoryAssetsMap.get(categoryId);
					assets = categoryAssets == null ? new ArrayList<Asset>() : new ArrayList<Asset>(categoryAssets);
				}
				try {
					Asset.updateRewardsTextForShop(assets);
				} finally {
					synchronized (ShopCategoryRewardDataUpdate.class) {
						categoriesInProgress.remove(categoryId);
					}
				}
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						shop.categoryUpdated(categoryId);
					}
				});
			}
		});
	}

	public static synchronized void disposeOnFinish() {
		categoriesInProgress.clear();
	}
}
