package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads a shop category's assets up to the market's visible level on a worker thread and fills its
 * panes, then tells the shop on the render thread and asks for the category's reward texts. One
 * load per category runs at a time.
 */
public class ShopCategoryAssetDataLoad {

	private static final Set<String> categoriesInProgress = new HashSet<String>();

	public ShopCategoryAssetDataLoad(final Shop shop, final String categoryId) {
		synchronized (ShopCategoryAssetDataLoad.class) {
			if (!categoriesInProgress.add(categoryId)) {
				return;
			}
		}
		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			@Override
			public void run() {
				List<String> categories = new ArrayList<String>();
				categories.add(categoryId);
				try {
					shop.loadWidget(categories);
				} finally {
					synchronized (ShopCategoryAssetDataLoad.class) {
						categoriesInProgress.remove(categoryId);
					}
				}
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						shop.onShopWidgetLoadComplete(categoryId);
						new ShopCategoryRewardDataUpdate(shop, categoryId);
					}
				});
			}
		});
	}

	public static synchronized boolean isUpdateInProgress(String categoryId) {
		return categoriesInProgress.contains(categoryId);
	}

	public static boolean isUpdateInProgress(AssetCategory category) {
		return isUpdateInProgress(category.id);
	}

	public static synchronized void disposeOnFinish() {
		categoriesInProgress.clear();
	}
}
