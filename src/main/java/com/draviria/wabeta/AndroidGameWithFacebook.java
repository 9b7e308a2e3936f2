package com.draviria.wabeta;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Config;

/**
 * The game activity's base: a libGDX AndroidApplication that reads the build environment on
 * create and declares what the game activity provides for social sign-in, ads, locale and device
 * settings.
 */
public abstract class AndroidGameWithFacebook extends AndroidApplication {
	private static final String TAG = AndroidGameWithFacebook.class.getName();
	protected BuildEnvHelper buildEnvHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildEnvHelper = new BuildEnvHelper(Config.BUILD_ENV_CONFIG_FILE, this);
	}

	/**
	 * Reports a purchase of the given amount to Facebook's app events. The Facebook SDK is not in
	 * this build (a plain stand-in), so the event only goes to the device log.
	 */
	public void logFBPurchaseEvent(double amount) {
		Log.i(TAG, "Facebook purchase event: " + amount);
	}

	public abstract INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork);

	public abstract void afterInitialize();

	public abstract void initializeTapjoy();

	public abstract void sendTapjoyEvents(String eventTrackerId, String jsonResourceValue);

	public abstract boolean showTapjoyAds();

	public abstract void updateTapjoySetInAppPayer(boolean isInAppPlayer);

	public abstract void initializeAdProviders();

	public abstract void gplusone();

	public abstract void registerToGCM();

	public abstract void showthankYouPopup(String dealId, boolean isToBeShown);

	public abstract void hideWebView();

	public abstract void showHiddenView();

	public abstract void setLocaleCode();

	public abstract void setLanguagePreferences(String localeCode, String langSwitch);

	public abstract String getUserLocaleCode();

	public abstract String getLangSwitch();

	public abstract int getVideoAdProviderPrioriy(String providerName);

	public abstract boolean isHDSupportedDevice();

	public abstract boolean isSuperHDDevice();

	public abstract void logMemoryStats();

	public abstract void startMethodTracing();

	public abstract void stopMethodTracing();

	public abstract void setKeyValue(String key, String value);

	public abstract void startTest();

	public abstract int getKeyBoardHeight();

	public abstract int getFullScreenHeight();
}
