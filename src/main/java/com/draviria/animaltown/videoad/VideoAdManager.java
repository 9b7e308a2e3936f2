package com.draviria.animaltown.videoad;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.util.BuildEnvHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Chooses the video ad network to play from, limits the ads watched at the video ad building and
 * gives the reward for each ad watched to the end.
 */
public class VideoAdManager {

	public enum VideoAdProviders {
		ADCOLONY("adcolony"), ADFLURRY("adflurry");

		private final String name;

		VideoAdProviders(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static VideoAdManager instance;

	private final List<BaseVideoAdClient> clients = new ArrayList<BaseVideoAdClient>();
	private boolean adsEnabled = true;
	private int watchedCount = 0;

	public static synchronized VideoAdManager getInstance() {
		if (instance == null) {
			instance = new VideoAdManager();
		}
		return instance;
	}

	public void initialize(BuildEnvHelper buildEnvHelper) {
		adsEnabled = buildEnvHelper.showAdsEnabled();
	}

	/**
	 * The video ad building's craft item and the number of ads already watched there.
	 */
	public void initialize(String craftItem, int regenerateCount) {
		this.watchedCount = regenerateCount;
	}

	public synchronized void add(BaseVideoAdClient client) {
		for (BaseVideoAdClient added : clients) {
			if (added.getProvider() == client.getProvider()) {
				return;
			}
		}
		clients.add(client);
	}

	/**
	 * The priority that the game parameters gave the client's network, else the client's own.
	 */
	private static int getPriority(BaseVideoAdClient client) {
		int priority = KiwiGame.deviceApp == null ? -1 : KiwiGame.deviceApp.getVideoAdProviderPrioriy(client.getProvider().getName());
		return priority < 0 ? client.getPriority() : priority;
	}

	private synchronized BaseVideoAdClient getAvailableClient() {
		if (!adsEnabled) {
			return null;
		}
		// The game parameters may set the priorities after the clients were added.
		Collections.sort(clients, new Comparator<BaseVideoAdClient>() {
			@Override
			public int compare(BaseVideoAdClient first, BaseVideoAdClient second) {
				return getPriority(first) - getPriority(second);
			}
		});
		for (BaseVideoAdClient client : clients) {
			if (client.isAdAvailable()) {
				return client;
			}
		}
		return null;
	}

	/**
	 * An ad is ready and the player has not yet watched the most allowed.
	 */
	public boolean canShowAd() {
		return watchedCount < GameParameter.maxVideoAdCount && getAvailableClient() != null;
	}

	public boolean newVideoAdAvailabe() {
		return canShowAd();
	}

	/**
	 * Plays an ad; false when none can be shown.
	 */
	public boolean showAd() {
		BaseVideoAdClient client = canShowAd() ? getAvailableClient() : null;
		if (client == null) {
			return false;
		}
		client.showAd();
		return true;
	}

	/**
	 * A network reports an ad watched to the end: the player gets the video reward.
	 */
	public void onVideoAdCompleted(BaseVideoAdClient client) {
		watchedCount++;
		User.addCollectableCount(GameParameter.videoAdCollectable, GameParameter.videoAdRewardCount);
	}

	public synchronized void onCreate() {
		for (BaseVideoAdClient client : clients) {
			client.onCreate();
		}
	}

	public synchronized void onStart() {
		for (BaseVideoAdClient client : clients) {
			client.onStart();
		}
	}

	public synchronized void onStop() {
		for (BaseVideoAdClient client : clients) {
			client.onStop();
		}
	}

	public synchronized void onPause() {
		for (BaseVideoAdClient client : clients) {
			client.onPause();
		}
	}

	public synchronized void onResume() {
		for (BaseVideoAdClient client : clients) {
			client.onResume();
		}
	}

	public synchronized void onDestory() {
		for (BaseVideoAdClient client : clients) {
			client.onDestroy();
		}
		clients.clear();
	}
}
