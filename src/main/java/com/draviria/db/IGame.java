/*
 * Declares the host-game callbacks that the db layer relies on. Every member is abstract, so
 * retries, database copying and error dialogs all happen in the implementing game.
 */
package com.draviria.db;

/**
 * What the common libraries ask of the running game: its network state, its databases and
 * preferences, and its asset storage.
 */
public interface IGame {
	public boolean isNetworkConnected();

	public boolean retryNetworkConnection();

	public String getApkGameDatabaseName();

	public String getApkUserDatabaseName();

	public String getGameDatabasePath();

	public String getUserDatabasePath();

	/**
	 * Paired with releaseHelper by database type and the asking class; it returns nothing, so
	 * whatever helper it opens stays with the implementation.
	 */
	public void getHelper(String dbType, Class askingClass);

	public void releaseHelper(String dbType, Class askingClass);

	public void getConnectionSource();

	public void releaseConnectionSource();

	public boolean copyDatabases();

	public boolean clearApplicationDataBase();

	public void onDbSecurityError();

	public boolean handleMarketVersionError();

	public void fireStaticDiffLoaderTask();

	public void startDiffDownloadService();

	public String getPreferences(String key, String defaultValue);

	public boolean isStorageAvailable();

	public void initializeAssetsFolder();

	public void showNoSpaceErrorDialog();

	public void suppressNoSpaceErrorDialog();

	public int getNotificationIcon();

	public Object getHandlerObject();

	public String getAppName();
}
