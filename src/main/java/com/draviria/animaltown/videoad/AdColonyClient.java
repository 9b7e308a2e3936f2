package com.draviria.animaltown.videoad;

/**
 * Stand-in for the AdColony video network, which this build does not have: it never has an ad to
 * show.
 */
public class AdColonyClient extends BaseVideoAdClient {

	public static String appKey;
	public static String zoneId;

	public AdColonyClient(int priority) {
		super(priority);
	}

	@Override
	public VideoAdManager.VideoAdProviders getProvider() {
		return VideoAdManager.VideoAdProviders.ADCOLONY;
	}

	@Override
	public boolean isAdAvailable() {
		return false;
	}

	@Override
	public void showAd() {
	}
}
