package com.draviria.animaltown.videoad;

/**
 * Stand-in for the Flurry video network, which this build does not have: it never has an ad to
 * show.
 */
public class AdFlurryClient extends BaseVideoAdClient {

	public static String kApiKey;
	public static String adSpace;

	public AdFlurryClient(int priority) {
		super(priority);
	}

	@Override
	public VideoAdManager.VideoAdProviders getProvider() {
		return VideoAdManager.VideoAdProviders.ADFLURRY;
	}

	@Override
	public boolean isAdAvailable() {
		return false;
	}

	@Override
	public void showAd() {
	}
}
