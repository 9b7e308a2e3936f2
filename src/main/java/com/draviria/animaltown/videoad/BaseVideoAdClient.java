package com.draviria.animaltown.videoad;

/**
 * One video ad network. The manager asks the clients in order of priority (lowest first) for an
 * ad; a client reports a watched ad to VideoAdManager.onVideoAdCompleted.
 */
public abstract class BaseVideoAdClient {

	private final int priority;

	public BaseVideoAdClient(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public abstract VideoAdManager.VideoAdProviders getProvider();

	public abstract boolean isAdAvailable();

	public abstract void showAd();

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
