/*
 * Declares the host's side of the game as an interface with no fields or default methods, so every
 * behaviour, call order and threading rule comes from the implementing class, not from here. The
 * boot and initialize calls each take a boolean saying whether the call comes from a location
 * switch and report success as a boolean; the database calls hand over types and paths, and the
 * remaining calls cover logging, ads, device state and shutdown.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

/**
 * What the game asks of the device application that hosts it (the Android activity): start-up
 * steps, preferences, databases, downloads, web views, location switches and exit.
 */
public interface IDeviceApplication {
	public void preBootInitialize();

	public boolean bootInitializeGame(boolean locationSwitch);

	public boolean initializeGame(boolean locationSwitch);

	public void afterFirstRender();

	public void initDb();

	public boolean getCanInitDbConnection();

	/**
	 * Takes the same two parameter types as releaseTempHelper, a GenericDbHelper.DbType and a raw
	 * Class, and returns nothing, so any helper it opens stays inside the implementation.
	 */
	public void getTempHelper(GenericDbHelper.DbType type, Class askingClass);

	public void releaseTempHelper(GenericDbHelper.DbType type, Class releasingClass);

	public void copyGameDbToServiceDb();

	public String getGameDatabasePath();

	public String getUserDatabasePath();

	public void onDbCorruption(Exception e);

	public Object getContextObject();

	public UserPreference getPreference();

	public void setPreferences(String key, String value);

	public Config.GameMode getGameMode();

	public String getRealEnv();

	public String getAppStoreName();

	public String getAppVersionName();

	public boolean isGoogleBuild();

	public boolean isFirstTimePlay();

	public boolean isNewUserOrClearDataCase();

	public long getElapsedTime();

	public int getDpi();

	public boolean getOtherActivityStartedFlag();

	public boolean isNetworkConnected();

	/**
	 * priority and onDemand are passed through as given; the interface puts no range on downloadId
	 * or priority.
	 */
	public void downloadAssets(int downloadId, String subFolder, String finalFileName, String urlTail, int priority, boolean onDemand);

	public void checkWebView(String location, boolean isToBeShown);

	public void stashWebView();

	public int getPopUpVisibility();

	public void switchLocation(GameLocation newLocation);

	public void checkAndStartStaticLocation(String screenName);

	public void visitNeighbour(SocialNeighbor neighbor);

	public void returnHome();

	public void onUserIdSet(String userId, boolean isFirstTimeLogin);

	public void onLevelUp(String userId, int currentLevel);

	public void processPlusOne();

	public void logFBPurchaseEvent(double amount);

	public void setAcraEnabled(boolean setAcra);

	public void setCrittercismMetadata(String userId, String deviceModel);

	public void leaveBreadCrumbs(String message);

	public void setNotificationIcon(int whichIconToSet);

	public void setVideoAdProviderPrioriy(String provideName, int priority);

	/**
	 * The priority that setVideoAdProviderPrioriy stored for the provider, or -1.
	 */
	public int getVideoAdProviderPrioriy(String providerName);

	public void onHomePressed();

	public void onPowerButtonPressed();

	public void forceGarbageCollector();

	public void forceRestart();

	/**
	 * Takes a location-switch flag like the boot and initialize calls, unlike dispose and exit,
	 * which take none.
	 */
	public void disposeOnFinish(boolean isLocationSwitch);

	public void dispose();

	public void exit();
}
