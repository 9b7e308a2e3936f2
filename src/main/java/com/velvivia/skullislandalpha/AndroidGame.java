/*
 * Runs the game as an Android activity. onCreate reads build-environment properties into static
 * config, then sets up preferences, crash reporting, billing and the KiwiGame instance. It hands
 * the game to a customized libGDX initialize that builds graphics, input, audio and files and
 * wires them into Gdx. Start-up is split into stages (preBootInitialize, bootInitializeGame,
 * initializeGame, afterInitialize), and later stages use the sync manager, notification manager
 * and databases that earlier ones create. Lifecycle callbacks forward to billing, video ads,
 * social handlers and Tapjoy, and turn the background diff and heartbeat alarms off on start and
 * back on at stop.
 */
package com.velvivia.skullislandalpha;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.CustomAndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.math.MathUtils;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.j256.ormlite.dao.Dao;
import com.draviria.Log.Log;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticBackGroundDataUpdater;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.mobileapptrack.AppTracker;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.tapjoy.AndroidTapjoyEvents;
import com.draviria.animaltown.tapjoy.AndroidTapjoyTasks;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.AdColonyClient;
import com.draviria.animaltown.videoad.AdFlurryClient;
import com.draviria.animaltown.videoad.BaseVideoAdClient;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.game.utils.AndroidUtils;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.games.common.HeartBeatService;
import com.draviria.gms.AndroidGoogleServiceManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.CommonDisposeHandler;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.wabeta.AndroidGameWithFacebook;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;
import com.draviria.xpromo.CrossPromoGame;
import com.splunk.mint.Mint;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AndroidGame extends AndroidGameWithFacebook implements IDeviceApplication, IGame {
    /**
     * Static flags shared with other code; isForeground is true between onResume and onPause, and
     * onDestroy clears it again.
     */
    public static boolean isForeground = false;
    /**
     * Set by the startActivity overrides and cleared in onResume and onDestroy, so it reports
     * whether another activity was launched since the last resume.
     */
    private static boolean otherActivityStarted = false;
    public static boolean isWindowFocused = false;
    /**
     * The two icons setNotificationIcon picks between; notificationIcon starts as the newer one.
     */
    private static int newNotificationIcon = R.drawable.ic_icon;
    private static int oldNotificationIcon = com.velvivia.skullislandalpha.R.drawable.ic_launcher ;
    public static int notificationIcon = newNotificationIcon;
    /**
     * True from afterInitialize until onDestroy; read through isUserDataInitialized().
     */
    private static boolean isUserDataInitialized = false;
    /**
     * Raised by showNoSpaceErrorDialog and reset only at the start of onCreate; while set,
     * preBootInitialize and bootInitializeGame take the no-space path instead of a normal start.
     */
    public static boolean showNoSpaceErrorDialog = false;
    public static String localeLanguage = "en";
    private NetworkInfo.State connectivityState;
    private ProgressDialog mConnectionProgressDialog;
    private Handler mHandler;
    /**
     * Guards initializeTapjoy so the connect request is made once per activity instance; onDestroy
     * clears it.
     */
    boolean isTapjoyInitialized = false;
    private GameNotificationManager androidNotificationManager = null;
    private AndroidAnalyticsTracker analyticsTracker = null;
    AndroidIntentSender intentSender = null;
	int[] cachedMemUsage = new int[] { 0, 0, 0 };
	KiwiGame game = null;

    String sampleText = "firstplay";
    public BaseAppBillingManager appBillingManager = null;
    // Preferences
    private AndroidUserPreference preferences = null;
    private AndroidGoogleServiceManager googleServiceManager = null;

  private AndroidTapjoyTasks tapjoyInstance = new AndroidTapjoyTasks();
  private AndroidTapjoyEvents tapjoyEventsInstance = null;
    private AlertDialog noSpaceErrorDialog = null;
    /**
     * Networks served by onResume, onActivityResult and onDestroy; filled by initSocialNetworkList
     * and emptied in onDestroy.
     */
    private List<ISocialNetwork> socialNetworkList = new ArrayList<ISocialNetwork>();
    /**
     * Both heights are written by the global layout listener set up in initialize;
     * fullScreenHeight starts at 1 and is only replaced by a positive height, so it never reads 0.
     */
    private int keyBoardHeight = 0;
    private int fullScreenHeight = 1;

    /**
     * Whether the databases may be opened; onCreate sets it to the opposite of whether a DB
     * download was started, and the download receiver flips it to true when the service reports
     * back.
     */
    public boolean initializeDbConnection = false;
    /**
     * Receiver for the DB download result; stays null unless checkAndStartDbDownload started a
     * download, which is why onDestroy checks it before unregistering.
     */
    private BroadcastReceiver mMessageReceiver = null;
    private boolean isNewUserOrClearDataCase = false;

    /**
     * set by forceRestart() so that a restart alarm is scheduled on destroy
     */
    private boolean appForceRestarted = false;

    private WifiManager wifiManager;
    private ServerSyncManager serverSyncManager;

    /**
     * Both flags are applied during initialize and again on every window focus change.
     */
    private boolean useImmersiveMode = true;

    private boolean hideStatusBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.setAndroidMode();
        // Static fields outlive an activity instance, so a no-space flag left by an earlier
        // instance is cleared before anything reads it.
        showNoSpaceErrorDialog = false;
        try{
            // Any error while clearing stale on-demand downloads is swallowed so start-up
            // continues.
            DownloadManager.clearOnDemandPendingDownloads(this.getApplicationContext(), 60000);
        }catch(Exception e){
        }
        Config.appPackageName = getApplicationContext().getPackageName();
        // Any running storage or notification service instance is stopped before the activity
        // starts its own storage work.
        stopService(new Intent(this, ATStorageManager.class));
        stopService(new Intent(this, ATNotificationService.class));
        isUserDataInitialized = false;
        if (Config.START_METHOD_PROFILING) {
            Debug.startMethodTracing("brightwood");
        }
        Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
        Mint.disableNetworkMonitoring();
        Mint.initAndStartSession(this, buildEnvHelper.getEnvProperty("bugsense_key"));
        // Only a property whose trimmed value equals "hd" turns high resolution on; " hd " gives
        // true, while "HD" or a missing property gives false, because equals is case-sensitive.
        String highres = buildEnvHelper.getPropertyWithoutPrefix("build.hdbuild");
        if(highres != null && highres.trim().equals("hd")){
            AssetConfig.isHighResolution = true;
        } else {
            AssetConfig.isHighResolution = false;
        }

        // Preferences must exist before the user id lookup below and before the server config
        // reads a changed environment through getPreferences, which dereferences the preference
        // field.
        initializePreferences();
        String userId = getPreference().getString("kiwi_user_id_007");
        // Crash reports are tagged with the stored user id only when one is non-empty.
        if (userId != null && userId.length() != 0) {
            Mint.setUserIdentifier(userId);
        }
        setLocaleCode(); //Sets the default locale code
        // Runs before logAppLaunchIconEvent so Config.fromNotification already reflects the launch
        // intent when the launch event records its source.
        handleLaunchIntent(getIntent());
        com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());
        Config.GAME_ID = buildEnvHelper.getProperty("game_id");
        // Initialize the constants for the server
        ServerConfig.initializeServerBaseUrls(buildEnvHelper, getPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
        com.draviria.xpromo.Config.SERVER_URL = buildEnvHelper.getEnvProperty("xpromo_server_url");
        com.draviria.xpromo.Config.ASSETS_URL = buildEnvHelper.getEnvProperty("xpromo_assets_url");
        AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
        AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");
        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
        TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
        TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
        TapjoyConfig.initializeCurrencyMap(buildEnvHelper.getTapjoyResourceId(DbResource.Resource.GOLD.toString()),
                buildEnvHelper.getTapjoyResourceId(DbResource.Resource.SILVER.toString()), buildEnvHelper.getTapjoyResourceId(DbResource.Resource.CHEER.toString()),
                                                                    buildEnvHelper.getTapjoyResourceId(DbResource.Resource.AXE.toString()), buildEnvHelper.getTapjoyResourceId(DbResource.Resource.ENERGY.toString()));
        ServerConfig.updateServerUrls();
        // parseInt throws NumberFormatException when the redis_port property is missing or not
        // numeric, which aborts onCreate.
        ServerConfig.REDIS_PORT = Integer.parseInt(buildEnvHelper.getEnvProperty("redis_port"));
        ServerConfig.REDIS_SERVER = buildEnvHelper.getEnvProperty("redis_server");
        Config.GAME_NAME = getAppName();
        mHandler = new Handler();

        // The billing manager is fetched and shared with BaseInAppPurchaseClient before the game
        // exists, so the game sees the same instance.
        BaseInAppPurchaseClient.setMarketPublicKey("YOUR_MARKET_PUBLIC_KEY");
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
        appBillingManager = ApplicationBillingManager.getInstance();
        BaseInAppPurchaseClient.appBillingManager = appBillingManager;

        // The game is created before initialize, which registers it as the libGDX listener.
        game = new KiwiGame(this);
        logAppLaunchIconEvent();
        // Compass and accelerometer are off; useWakelock makes createWakeLock set keep-screen-on,
        // and hideStatusBar follows the field.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useWakelock = true;
        config.useGL20 = true;
        config.hideStatusBar = hideStatusBar;

        // initialize assigns the handler field, which the analytics tracker below receives and
        // showNoSpaceErrorDialog posts to.
        initialize(game, config);
        game.setLogLevel();
        analyticsTracker = new AndroidAnalyticsTracker(this, getApplicationContext(), buildEnvHelper, handler);
        // Custom crash logging is switched on only for production and QA server configurations.
        if(ServerConfig.isProduction() || ServerConfig.isQA()){
            AndroidCustomLogger.init(this.getApplication(), ServerConfig.ACRA_LOGGER_URL, new ATCustomExceptionHandler());
            setAcraEnabled(true);
        }
        if (buildEnvHelper.isGoogleBuild() && Config.GOOGLE_PLUS_ENABLED && Build.VERSION.SDK_INT >= 8) {
            Config.GOOGLE_PLUS_ENABLED = true;
        }
        com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS = Config.MIN_SIZE_FOR_DOWNLOADS;
        // initStorage picks external or internal asset storage and may raise the no-space flag; it
        // runs after initialize so the dialog can post to the handler.
        initStorage();
        initializePreferences();
        initSocialNetworkList();
        Config.ADVERTISER_ID = buildEnvHelper.getEnvProperty("advertiser_id");
        Config.CONVERSION_KEY_VALUE = buildEnvHelper.getEnvProperty("conversion_key");
        VideoAdManager.getInstance().initialize(buildEnvHelper);
        VideoAdManager.getInstance().onCreate();
        // Writes the first-time flag from the stored user id, so the check below reads a current
        // value.
        setFirstTimePlay();
        initializeSocialNetwork();
        EventLogger.LOADING.info("ON CREATE AndroidGame END at:"+System.currentTimeMillis());
        EventLogger.A_LIFECYCLE.info("onCreate()");
        AndroidUserPreference aup = AndroidUserPreference.getInstance(false, this);
        // A null preference instance is treated the same as a first-time player, and the storage
        // service then prepares the asset folder.
        if(aup == null || aup.getBoolean("kiwi_first_time_007", true))
        {
            // if first time play, perform asset initialize sequence from service
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class);
            startService(task);
        }
        // If a DB download starts, DB connections stay disallowed until its broadcast arrives;
        // otherwise they may be opened at once.
        setCanInitDbConnection(!checkAndStartDbDownload());

        chekNsetIsNewUserOrClearDataCase();

        try{
            // Tracker start-up failures, including Errors, are caught and reported so they cannot
            // stop onCreate.
            AppTracker.onCreate(this);
        }  catch(Throwable e){
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Initializing HasOffers Failed"));
        }

      tapjoyEventsInstance = new AndroidTapjoyEvents(this.getApplicationContext());
      Config.isAmazon = !buildEnvHelper.isGoogleBuild();

    }

    /**
     * Starts the static DB download service only on SDK 11 or later and when isDbDownloadEnabled
     * returns true, and returns whether it did. When the result arrives, the receiver records
     * whether the DB came from the CDN, allows DB connections and stops the service. The service
     * gets forceDownload=true and a URL made of the asset server URL plus
     * Config.dbDownloadFileSuffix.
     */
    boolean checkAndStartDbDownload(){
        boolean started = false;
        if(preferences.getSdkVersion() >= 11){
            if(isDbDownloadEnabled())
            {
                EventLogger.CDN_DB_DOWNLOAD.debug("DB Download enabled");
                mMessageReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Extract data included in the Intent
                        KiwiGame.wasDBDownloadedFromCDN = intent.getBooleanExtra(StaticDbDownloadService.RESULT, false);
                        setCanInitDbConnection(true);
                        stopService(new Intent(AndroidGame.this, StaticDbDownloadService.class));
                    }
                };

                String getDbDownloadUrl = ServerConfig.getAssetServerUrl()+ Config.dbDownloadFileSuffix;

                // The receiver is registered, filtered by the service's simple name, before the
                // service starts, so a quick reply is not missed.
                LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(StaticDbDownloadService.class.getSimpleName()));

                Intent mServiceIntent = new Intent(this, StaticDbDownloadService.class);
                mServiceIntent.putExtra("forceDownload", true);
                mServiceIntent.putExtra(StaticDbDownloadService.DB_DOWNLOAD_URL_KEY, getDbDownloadUrl);
                EventLogger.CDN_DB_DOWNLOAD.debug("about to StaticDbDownloadService");
                startService(mServiceIntent);
                started = true;
            }
        }
        return started;
    }

    /**
     * Returns false as written, so checkAndStartDbDownload starts nothing and onCreate allows DB
     * connections immediately.
     */
    boolean isDbDownloadEnabled(){
		return false;
    }

    @Override
    public void processPlusOne()
    {
        // Acts only on Google builds; the dialog work is posted to the UI thread.
        if (this.buildEnvHelper.isGoogleBuild())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GooglePlusDialog.checkAndActivate(AndroidGame.this);

                }
            });
        }
    }
    /**
     * Marks the new-user or cleared-data case when the stored user id is null or blank; nothing
     * sets it back to false, so the result holds for the activity's lifetime.
     */
    void chekNsetIsNewUserOrClearDataCase(){
        String userId = User.getPreference("kiwi_user_id_007");
        if(userId == null || userId.trim().equals("")){
            isNewUserOrClearDataCase = true;
        }
    }

    @Override
    public boolean isNewUserOrClearDataCase(){
        return isNewUserOrClearDataCase;
    }

    void setCanInitDbConnection(boolean val){
        initializeDbConnection = val;
    }

    @Override
    public boolean getCanInitDbConnection(){
        return initializeDbConnection;
    }

    @Override
    public void setAcraEnabled(boolean setAcra){
        AndroidCustomLogger.setAcraEnabled(setAcra);
    }

    /**
     * Skipped entirely when the FORCE_CDN_DB_DOWNLOAD preference is true. Otherwise it stores the
     * configured events URL when none is saved yet. It then logs an app_launch_icon loading event
     * whose launch_source is "notification" or "app_icon", depending on Config.fromNotification.
     */
    private void logAppLaunchIconEvent(){
        if( !IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false)){
            String eventsURL = preferences.getString("events_server_url", null);
            if(eventsURL == null){
                preferences.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
            }

            BIParamBuilder biParamBuilder = new BIParamBuilder(getPreference());
            // Each set call takes several parameter kinds and returns the builder, so the calls
            // chain before the extra parameter is added.
            biParamBuilder.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID)
                    .set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL)
                    .setExtraParam("launch_source", Config.fromNotification ? "notification" : "app_icon");

            EventManager.logLoadingEvents(getPreference(), "app_launch_icon", biParamBuilder.getExtraParams());
        }
    }
    private void initSocialNetworkList()
    {
        // Clearing first keeps repeated calls from adding the same network twice.
        if (socialNetworkList != null)
        {
            socialNetworkList.clear();
        }
        for (SocialNetworkSource sn : SocialNetworkSource.values())
        {
            // only the Kiwi and Facebook networks are used
            if (sn.equals(SocialNetworkSource.KIWI) || sn.equals(SocialNetworkSource.FACEBOOK))
            {
                socialNetworkList.add(sn.getSocialNetwork());
            }
        }
    }
    /**
     * Builds and shows a one-button dialog on the UI thread, but only while the window has focus;
     * calls made without focus are dropped, not queued.
     */
    public void createDialog(final String title, final String message)
    {
        if (isWindowFocused)
        {
            final AndroidGame game = this;
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    new AlertDialog.Builder((Context) game).setTitle(title).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
                }
            });
        }

    }

    @Override
    public void  onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        EventLogger.A_LIFECYCLE.info("onWindowFocusChanged()");

        // Reapplied on each focus change, since the system can reset these UI flags when another
        // window takes focus.
        useImmersiveMode(useImmersiveMode);
        hideStatusBar(hideStatusBar);

        // The static flag is what createDialog and the no-space dialog check before showing
        // anything.
        isWindowFocused = hasFocus;
        if(game != null){
            game.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void preBootInitialize(){
        // With the no-space flag up, the game is put into its no-space check state and no sync
        // manager is created, so serverSyncManager stays null for the later stages.
        if(showNoSpaceErrorDialog){
            KiwiGame.gState = KiwiGame.GState.NO_SPACE_ERROR_CHECK;
        }else{
            serverSyncManager = new AndroidServerSyncManager(this, this);
            game.setServerSyncManager(serverSyncManager);
        }
    }

    @Override
    public boolean bootInitializeGame(boolean locationSwitch){
        boolean result = true;
        // On a normal start the DB connections are opened here. A set no-space flag skips that
        // step by short-circuit, and either case shows the no-space dialog and returns false. On a
        // location switch, DB setup is skipped and only the notification manager and Android-mode
        // utilities are refreshed.
        if(locationSwitch == false && (showNoSpaceErrorDialog || !initializeDatabaseConnections())){
            showNoSpaceErrorDialog();
            result = false;
        }else{
            // initializeGame passes this manager to the game, so it relies on this stage having
            // run first.
            androidNotificationManager = new GameNotificationManager(this, preferences);
            Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), preferences, isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
        }
        return result;
    }

    @Override
    public boolean initializeGame(boolean locationSwitch){
        boolean result = true;

        // Returns false without doing anything when initStorage produced no asset storage.
        if(AssetConfig.assetStorage == null){
            return false;
        }

        // Preference setup, download cleanup and download parameters run only on a full start, not
        // on a location switch.
        if(locationSwitch == false){
            game.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
            flushAndRemoveDownloadedEntries();
            Log.d("Intent Receiver: Reading from Shared Prefs file ", getPreferenceIdentifier());
            // Stored as the string "false".
            preferences.put("refresh_user_social_data", "" + false);
            Utilities.setDownloadParams(this, AssetConfig.assetStorage.packagePath, AssetConfig.assetStorage.assetsRootPath, Config.ASSET_DIRECTORIES);
        }
        intentSender = new AndroidIntentSender(this);
        // onDestroy unregisters this inside a try because registration happens only here; a run
        // that never reached this point has nothing to unregister.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Ad networks, page tracking, crash logging and install tracking start only against the
        // production server; install-tracker failures are ignored.
        if(ServerConfig.isProduction()){
            analyticsTracker.initializeAdNetworks();
            analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
            setAcraEnabled(true);
            try
            {
                // initialize FiksuTrackingManager
                FiksuTrackingManager.initialize(getApplication());
            }
            catch (Exception e)
            {
            }

        }
        // Created once and only for Google builds; other builds pass null to game.initialize.
        if (googleServiceManager == null && buildEnvHelper.isGoogleBuild())
        {
            googleServiceManager = new AndroidGoogleServiceManager(this);
        }
        // serverSyncManager comes from preBootInitialize and is null if that stage took the
        // no-space path.
        game.initialize(appBillingManager, serverSyncManager, tapjoyInstance, intentSender, analyticsTracker, googleServiceManager);
        return result;
    }

    public AndroidAnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public void trackLevelUpgrade(int level) {
        analyticsTracker.trackLevelUpgrade(level);
    }

    /**
     * Adds six columns with defaults to plan_purchase_transactions. The statements run in order
     * inside one try, so an SQLException from any of them skips those after it and is only
     * printed.
     */
    private void checkAndUpdatePlanPurchaseSchema() {
        Dao<PlanPurchaseTransaction, String> planPurchaseDao = AssetHelper.getPlanPurchaseTransacionDao();
        try {
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN is_consumed SMALLINT DEFAULT 0;");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN package_name VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_token VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN notification_id VARCHAR DEFAULT 'iap';");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_time LONG DEFAULT 0;");
            planPurchaseDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN nonce LONG DEFAULT 0;");
        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }
    }

    /**
     * Fetches the shared AndroidUserPreference instance and loads the user preferences into it;
     * onCreate calls it twice, before and after storage setup.
     */
    private void initializePreferences()
    {
        preferences = AndroidUserPreference.getInstance(true, this);
        preferences.initializeUserPreferences(this);
    }

    /**
     * Returns true only when both the game DB and the user-table DB helpers initialise, with the
     * user-table helper tried only after the game helper succeeds. If either manager reports an
     * upgrade, the game's onDbUpgrade runs before connection sources are acquired. The static DB
     * manager is prepared here but its helper is not initialised.
     */
    private boolean initializeDatabaseConnections()
    {
        boolean result = false;
        // intialize db helper first so that any operations done on db through DbManager manager actual db connection thru helper
        DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
        DbManager serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
        gameDbManager.beforeDbHelperInit(this);
        serviceDbManager.beforeDbHelperInit(this);
        if(GameDbHelper.init(this))
        {
            DbManager userTablesDbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
            userTablesDbManager.beforeDbHelperInit(this);
            if(UserDataTablesDbHelper.init(this)){
                //game is upgraded from previous version
                if (gameDbManager.dbUpgraded || userTablesDbManager.dbUpgraded){
                    game.onDbUpgrade();
                }
                // Acquires the connection sources under AndroidGame.class; onDestroy releases them
                // through releaseConnectionSource.
                getConnectionSource();
                result = true;
            }

        }

        return result;
    }

    @Override
    public void onBackPressed() {//OVERRIDING THIS METHOD WILL MAKE SURE THAT NOTHING HAPPENS ON BACK BUTTON PRESS
    }



    /**
     * Both start overrides flag that another activity is now in front; onResume clears the flag.
     */
    @Override
    public void startActivityForResult(android.content.Intent intent, int code)
    {
        super.startActivityForResult(intent, code);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity for result started");
    }

    @Override
    public void startActivity(android.content.Intent intent)
    {
        super.startActivity(intent);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity started");
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        EventLogger.A_LIFECYCLE.info("onStart()");
        // Billing and the Google services helper are notified only once they exist; the helper is
        // created later, in initializeGame.
        if (appBillingManager != null)
        {
            appBillingManager.onActivityStart();
        }
        if (googleServiceManager != null)
        {
          googleServiceManager.getHelper().onStart(this);
        }
        VideoAdManager.getInstance().onStart();
        // While the activity is visible, the repeating background diff and heartbeat alarms are
        // cancelled; onStop schedules them again.
        stopDiffDownloadService();
        stopHeatBeatService();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventLogger.A_LIFECYCLE.info("onStop()");
        VideoAdManager.getInstance().onStop();
        // startDiffDownloadService schedules the alarm only when the rollout check passes.
        startDiffDownloadService();
        if (googleServiceManager != null)
        {
          googleServiceManager.getHelper().onStop();
        }
        startHeartBeatService();
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        EventLogger.A_LIFECYCLE.info("onRestart()");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
		isForeground = false;
        EventLogger.A_LIFECYCLE.info("onPause()");
        isWindowFocused = false;
        // A pause-type game close is recorded only when the activity is not finishing, a
        // notification manager exists and game data has loaded.
        if (!isFinishing() && KiwiGame.atNotificationManager != null && KiwiGame.isDataLoaded())
        {
            Gdx.app.log("PRES_TEST", "Game on pause");
            KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
        }
        // analyticsTracker is assigned in onCreate, so it is set by the first pause.
        analyticsTracker.onPauseEvents();
        TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnectInstance != null)
        {
            tapjoyConnectInstance.appPause();
        }

        VideoAdManager.getInstance().onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
		isForeground = true;

        GooglePlusDialog.onResumeGame();

        EventLogger.A_LIFECYCLE.info("onResume()");

        // SDK levels above 8 get sensor landscape, which allows either landscape rotation; SDK 8
        // and below get fixed landscape.
        if (Build.VERSION.SDK_INT > 8)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keep-screen-on is set on every resume; afterInitialize clears it once start-up work
        // finishes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isWindowFocused = true;
        // Cleared here so the flag only reports activities launched after this resume.
        otherActivityStarted = false;
        // If the static notification manager has been cleared, a new one is built, handed to the
        // game, and all pending notifications are cancelled.
        if (KiwiGame.atNotificationManager == null)
        {
            androidNotificationManager = new GameNotificationManager(this, preferences);
            game.restartNotificationManager(androidNotificationManager, notificationIcon);
            androidNotificationManager.cancelAllNotifications();
        }

        setFirstTimePlay();
        analyticsTracker.onResumeEvents();
        if (appBillingManager != null)
        {
            appBillingManager.onActivityResume();
        }
        // getSocialHandler asks each network for its handler bound to this activity.
        for (ISocialNetwork socialNetwork : socialNetworkList)
        {
            getSocialHandler(socialNetwork).onResume();
        }
        TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnectInstance != null)
        {
            tapjoyConnectInstance.appResume();
        }
        VideoAdManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
		isForeground = false;
        EventLogger.A_LIFECYCLE.info("onDestroy()");
        isUserDataInitialized = false;
        isWindowFocused = false;
        isTapjoyInitialized = false;
        otherActivityStarted = false;
        // Both exit flags are set before any disposal below begins.
        WorkerPool.isGameExited = true;
        CustomRunnable.isGameExited = true;
        if (serverSyncManager != null)
        {
            serverSyncManager.onDestroy();
        }
        if (appBillingManager != null)
        {
            appBillingManager.onActivityDestroy();
        }
        if(VideoAdManager.getInstance() != null){
            VideoAdManager.getInstance().onDestory();
        }
        // IllegalArgumentException here means the receiver was never registered, which is the case
        // when initializeGame never ran.
        try{
            unregisterReceiver(connectivityReceiver);
        }catch(IllegalArgumentException iae){
            iae.printStackTrace();
        }
        analyticsTracker.onDestroyEvents();

        // Each network is disposed in its own try, so one failure is logged and the rest are still
        // disposed.
        for (ISocialNetwork socialNetwork : socialNetworkList)
        {
            try
            {
                socialNetwork.onDispose();
            }
            catch (Exception ex)
            {
                EventLogger.GENERAL.error("onDestroy() for scoialNetwork: " + socialNetwork.toString(), ex);
            }
        }
        socialNetworkList.clear();

        KiwiGame.disposeOnDestroy(); //disposing all static created objects
        // Releases the DB helpers acquired in getConnectionSource under the same class key.
        releaseConnectionSource();
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }

      // Set only by forceRestart; schedules the activity to launch again shortly after this one is
      // gone.
      if(appForceRestarted)
      {
          setRestartAlarm();
      }
    }

    @Override
    public long getElapsedTime()
    {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Marks user data as initialised, binds purchase transactions to their DAO, and makes sure the
     * billing manager has a purchase client, building one for the configured app store when none
     * exists. Tapjoy setup runs on a separate thread. The keep-screen-on flag set in onResume and
     * createWakeLock is then cleared on the UI thread.
     */
    @Override
    public void afterInitialize()
    {
        isUserDataInitialized = true;
        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        appBillingManager = ApplicationBillingManager.getInstance();

        BaseInAppPurchaseClient.TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
        if(appBillingManager.getBaseInAppPurchaseClient() == null)
        {
            BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance()
                    .createIAPClient( com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this,
                            mHandler, "YOUR_MARKET_PUBLIC_KEY");
            appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);

        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                initializeTapjoy();
            }
        }).start();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

    }

    public static boolean isUserDataInitialized()
    {
        return isUserDataInitialized;
    }

    @Override
    public void initializeTapjoy()
    {
        // Later calls on the same activity instance do nothing once the flag is set; onDestroy
        // resets it.
        if (!isTapjoyInitialized)
        {
            TapjoyLog.enableLogging(true);
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(), TapjoyConfig.APP_ID,
                    TapjoyConfig.APP_SECRET_KEY);
            isTapjoyInitialized = true;

        }
    }

    @Override
    public void onHomePressed()
    {

    }

    @Override
    public void onPowerButtonPressed()
    {
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The intent counts as a notification launch when FROM_NOTIFICATION is true or the type
        // equals the push type, ignoring case. A null or empty type then becomes the push type,
        // and a missing subtype is stored as the string "null". Unlike handleLaunchIntent, this
        // ignores Config.GCM_ENABLED and leaves Config.fromNotification unchanged for other
        // intents.
        String notificationType = intent.getStringExtra("notificationType");


        if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false) || (notificationType != null && notificationType.equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION.getName())))
        {
            if (notificationType == null || notificationType.equals(""))
            {
                notificationType = NotificationType.PUSH_NOTIFICATION.getName();
            }
            Config.notificationType = notificationType;
            // A missing ID extra yields -1.
            Config.notificationId = intent.getIntExtra("ID", -1);
            Config.notificationString = intent.getStringExtra("notificationString");
            Config.notificationTitle = intent.getStringExtra("notificationTitle");
            Config.notificationSubType = intent.getStringExtra("notificationSubType");
            if (Config.notificationSubType == null)
            {
                Config.notificationSubType = "null";
            }
            Config.fromNotification = true;
        }
    }

    private String getPreferenceIdentifier()
    {
        // For example "com.velvivia.skullislandalpha.app_data"; used only in the log line of
        // initializeGame.
        return getPackageName() + ".app_data";
    }

    @Override
    public void initializeAssetsFolder()
    {
        // Only first-time players trigger the asset folder setup, the same storage task onCreate
        // can start.
        if (isFirstTimePlay())
        {
            StorageTask task = new StorageTask(this,
                    StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class);
            startService(task);
        }
    }

    private void flushAndRemoveDownloadedEntries()
    {
        // Cleanup of downloaded entries is handed to the storage service rather than done in the
        // activity.
        StorageTask task = new StorageTask(this,
                StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES, ATStorageManager.class);
        startService(task);
    }

    private void initStorage()
    {
        // When external media has space, assets go under Android/data on external storage;
        // otherwise internal data storage is used and the no-space dialog is raised, so
        // assetStorage is set on either path.
        if (CommonStorageManager.isSpaceAvailableOnMedia())
        { // use SdCard
            AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), "Android/data", true);
        }
        else
        { // Use InernalMemory
            AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, Environment.getDataDirectory().getAbsolutePath(),
                    "data", false);
            showNoSpaceErrorDialog();
        }
        if (AssetConfig.assetStorage != null)
        {
            EventLogger.GENERAL.debug(AndroidGame.class.getSimpleName(), AssetConfig.assetStorage.toString());
        }
    }

    @Override
    public void showNoSpaceErrorDialog()
    {
        // The flag is set even without window focus, so the start-up stages still see it and take
        // the no-space path. The dialog is built once on the handler thread and cannot be
        // dismissed by back or an outside touch; its OK button exits the app. Focus is checked
        // again before showing because it can change before the post runs.
        showNoSpaceErrorDialog = true;
        if(isWindowFocused){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(noSpaceErrorDialog == null){
                        noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this).setTitle("Oh oh!").setMessage(UiText.NO_SPACE.getText("")).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventLogger.GENERAL.info("Exiting !! No Space Available on Internal Memory or SD Card");
                                AndroidGame.this.exit();
                            }
                        }).create();
                        noSpaceErrorDialog.setCancelable(false);
                        noSpaceErrorDialog.setCanceledOnTouchOutside(false);
                    }
                    if(isWindowFocused){
                        noSpaceErrorDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void suppressNoSpaceErrorDialog() {
        // Dismisses only a dialog that exists, and only while focused; the no-space flag stays
        // set.
        if(isWindowFocused && noSpaceErrorDialog != null){
            noSpaceErrorDialog.dismiss();
        }
    }

    @Override
    public void downloadAssets(int downloadId, String subFolder, String finalFileName, String urlTail, int priority, boolean onDemand){
        // Normally the URL is the asset server URL plus urlTail; the backup URL is built the same
        // way when a backup server is set, else null. The temp file name is urlTail with slashes
        // removed, so "img/a.png" becomes "imga.png" under the asset root.
        String downloadUrl = ServerConfig.ASSET_SERVER_URL+urlTail;
        String backupDownloadUrl = ServerConfig.ASSET_BACKUP_SERVER_URL==null? null: ServerConfig.ASSET_BACKUP_SERVER_URL + urlTail;
        String tempFilePath = AssetConfig.assetStorage.getAbsoluteAssetPath(urlTail.replaceAll("/", ""));
        // Any urlTail containing "http" is treated as a full URL: it serves as both primary and
        // backup, and the temp name comes from subFolder without slashes.
        if(urlTail.contains("http")){
            Log.d("Special Download", urlTail + " subFolder " +subFolder + "finalFileName: "+ finalFileName);
            downloadUrl = urlTail;
            backupDownloadUrl = urlTail;
            tempFilePath = AssetConfig.assetStorage.getAbsoluteAssetPath(subFolder.replaceAll("/", ""));
        }
        // The final file lands in subFolder plus "/" inside asset storage; the storage service
        // carries out the task.
        DownloadTask task = new DownloadTask( this, downloadId, downloadUrl,
                backupDownloadUrl, tempFilePath, AssetConfig.assetStorage.getAbsoluteAssetPath(subFolder+"/"),
                finalFileName, subFolder, urlTail, priority, ATStorageManager.class, DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST, onDemand);
        startService(task);
    }

    @Override
    public void initDb() {
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo active_network = connectivityManager.getActiveNetworkInfo();

            // Resumes server sync only if retryNetworkConnection armed the flag and an active
            // network is connected; clearing the flag afterwards means one request yields one
            // resume.
            if(active_network != null && active_network.isConnected() && retryConnection == true){
                if(KiwiGame.serverSyncManager != null){
                    KiwiGame.serverSyncManager.resume(true);
                }
                retryConnection = false;
                System.out.println(" INTERNET Connected !!!!");
            }
        }
    };

    private boolean retryConnection = false;

	@Override
	public boolean retryNetworkConnection() {
		// Arms the connectivity receiver and always returns false; the retry itself happens later,
		// in the receiver.
		retryConnection = true;
		return false;
	}

    @Override
    public boolean isNetworkConnected() {
        // Connected means the active network reports both connected and available; any exception
        // is logged and read as not connected.
        boolean connected = false;
        try{
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService (Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable())
            {
                connected = true;
            }
        }catch(Exception ex){
            Log.e("NET_CONNECT_CHECK", "Could not check network connectivity", ex);
            AndroidCustomLogger.getInstance().log("Couldn't Check Network Connectivity");
        }
        return connected;
    }

    public void setFirstTimePlay()
	{
        // Stores the first-time flag as true when the saved user id is null or blank, and false
        // otherwise; does nothing before preferences exist.
        if(preferences != null){
        String userId = preferences.getString("kiwi_user_id_007");

		if ((userId != null) && (!userId.trim().equals("")))
		{
            preferences.put("kiwi_first_time_007", false);
		}
		else
		{
            preferences.put("kiwi_first_time_007", true);
		}
       }
	}

	@Override
	public boolean isFirstTimePlay()
	{
        // Reads the flag last written by setFirstTimePlay, which runs in onCreate and on every
        // resume.
        return preferences.getBoolean("kiwi_first_time_007");
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    public Object getContextObject()
    {
        return this;
    }

    @Override
    public Object getHandlerObject()
    {
        // handler is assigned in initialize, so this is null before that runs.
        return handler;
    }

	@Override
	public String getApkGameDatabaseName()
	{
		return GameDbHelper.APK_DATABASE_NAME;
	}

	@Override
	public String getApkUserDatabaseName()
	{
		return UserDataTablesDbHelper.APK_DATABASE_NAME;
	}

	@Override
	public String getGameDatabasePath()
	{
		return getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
	}

	@Override
	public String getUserDatabasePath()
	{
		return getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME);
	}

	public String getActualDatabasePath(String dbName)
	{
		// Resolves a DB file name to its absolute path in the app's database directory.
		return getApplication().getDatabasePath(dbName).getAbsolutePath();
	}
	public AssetManager getAndroidAssetManager()
	{
		return getApplication().getAssets();
	}

	@Override
	public int getNotificationIcon()
	{
		return notificationIcon;
	}

	@Override
	public String getAppVersionName() {
		// Stays null when package info cannot be read.
		String versionName = null;
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			versionName = pInfo.versionName;
		}
		catch (Exception e)
		{
		}
		return versionName;
	}

    private void updateBuildConfigParams(){
    }

	@Override
	public void initialize (ApplicationListener listener, AndroidApplicationConfiguration config) {
            // Builds the libGDX modules here instead of through the stock start-up, so input uses
            // CustomAndroidInput and a layout listener can track the soft keyboard. Graphics falls
            // back to a fill resolution strategy when none is configured.
            graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ?
                        new FillResolutionStrategy() : config.resolutionStrategy);
            input = new CustomAndroidInput(this, this, graphics.getView(), config);
            graphics.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    Rect r = new Rect();
                    graphics.getView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = graphics.getView().getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int heightDifference = screenHeight - (r.bottom - r.top);
                    // Example: a root height of 1080 and a visible frame from 0 to 700 give 380,
                    // which is above 1080 / 3 = 360, so the keyboard counts as shown.
                    keyBoardHeight = heightDifference;
                    if(screenHeight > 0){
                        fullScreenHeight = screenHeight;
                    }
                    Log.d("Keyboard Size", "Size: " + heightDifference);

                    if(heightDifference > screenHeight / 3) {
                        // keyboard probably just became visible
                    } else {
                        // keyboard probably just became hidden
                    }
                }
            });
            audio = new AndroidAudio(this, config);
            // The internal files directory serves as the local file root when available; otherwise
            // only the asset-backed constructor is used.
            if(getFilesDir() != null){
                files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
            }else{
                files = new AndroidFiles(getAssets());
            }

            this.listener = listener;
            this.handler = new Handler();

            // The Gdx statics point at this instance's modules, so libGDX code elsewhere reaches
            // them.
            Gdx.app = this;
            Gdx.input = getInput();
            Gdx.audio = getAudio();
            Gdx.files = getFiles();
            Gdx.graphics = getGraphics();

            try {
                    // requestWindowFeature throws once content is set; the failure is logged
                    // rather than treated as fatal.
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                    log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setContentView(graphics.getView(), createLayoutParams());

            createWakeLock(config);
            hideStatusBar(config);
            useImmersiveMode(useImmersiveMode);

            // On KitKat or later, the visibility listener class is loaded by name through
            // reflection and its createListener is called with this activity; any failure,
            // including a missing class, is only logged.
            if (useImmersiveMode && getVersion() >= Build.VERSION_CODES.KITKAT) {
                try {
                    Class<?> visibilityListenerClass = Class.forName("com.velvivia.skullislandalpha.KiwiAndroidVisibilityListener");
                    Object visibilityListenerInstance = visibilityListenerClass.newInstance();
                    Method method = visibilityListenerClass.getDeclaredMethod("createListener", AndroidGame.class);
                    method.invoke(visibilityListenerInstance, this);
                } catch (Exception e) {
                    log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
                }
            }
    }

    @Override
    public void setCrittercismMetadata(String userId, String deviceModel)
    {
        // Collects user id, device and, when preferences exist, the primary email; errors are
        // printed only in debug mode.
        JSONObject metadata = new JSONObject();
        try
        {
          metadata.put("user_id", userId);
          metadata.put("device", deviceModel);
          if (preferences != null)
          {
            metadata.put("email", preferences.getPrimaryEmail());
          }
        }
        catch (Exception e)
        {
         if(Config.DEBUG)
         {
              System.out.println("Unable to Set user_id for Crittercism");
         }
        }
    }

    @Override
    public boolean isStorageAvailable()
    {
        // True only when the external storage state equals mounted, compared ignoring case.
        if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventLogger.A_LIFECYCLE.info("onActivityResult()");
        EventLogger.A_LIFECYCLE.info(getApplicationContext().getPackageName());
        // Every social network sees every result first, whatever the request code.
        for (ISocialNetwork socialNetwork : socialNetworkList)
        {
            getSocialHandler(socialNetwork).onActivityResult(requestCode, resultCode, data);
        }

        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON ACTIVITY RESULT");
        //the request code needs to be set
        //this specifies that the result being received is for the purchase
        Log.e("GooglePlus", " ActivityResult: " + requestCode + " " + resultCode + " -1");
        // For request code 10001, anything that is null is rebuilt in order: billing manager,
        // purchase client, then preferences, which are also pushed into User and Utilities. If
        // billing handles the result the method returns, so the email and Google services branches
        // never see it.
        if (requestCode == 10001) {
            if(appBillingManager == null){
                EventLogger.A_LIFECYCLE.info("Application Billing Manager Recreated");
                appBillingManager = ApplicationBillingManager.getInstance();
                BaseInAppPurchaseClient.appBillingManager = appBillingManager;
            }
            if(appBillingManager.getBaseInAppPurchaseClient() == null){
                EventLogger.A_LIFECYCLE.info("Setting InApp Purchase Client Again");
                BaseInAppPurchaseClient baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance()
                        .createIAPClient( com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this,
                                mHandler, "YOUR_MARKET_PUBLIC_KEY");
                appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);
            }
            if(preferences == null || User.getUserPreferences() == null){
                EventLogger.A_LIFECYCLE.info("User Preferences Recreated");
                preferences = AndroidUserPreference.getInstance(true, this);
                User.setUserPreferences(preferences);
                preferences.initializeUserPreferences(this);
                Utilities.setUserPreferences(preferences);
            }
            if(appBillingManager.handleActivityResult(requestCode, resultCode, data)){
                return;
            }
        }

        //if email popup player is set to rate the game
        if(requestCode == AndroidIntentSender.EMAIL_CLIENT_REQUEST){
            // The reward check is queued through CustomRunnable rather than run here.
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    RateAppPopupInternal.checkAndGiveReward();
                }
            });
        }

        // Google services receive any result that billing did not consume.
        if(googleServiceManager != null)
            googleServiceManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initializeSocialNetwork(){
        SocialNetwork.initialize(null, SocialNetworkSource.FACEBOOK);
    }

	@Override
	public void onDbCorruption(Exception e) {
        // Corruption is routed to the game DB helper held under AndroidGame.class;
        // onDbSecurityError takes the same path with a security DbException.
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this, e);
    }

    @Override
    public void switchLocation(GameLocation newLocation) {
        //Send location switch event to Google
        if  (newLocation != GameLocation.DEFAULT)
        {
            // Outside the default location, two location_visit increments of 1 are sent: one with
            // this location's name and one without a name.
            Achievement.notifyGooglePlayAchievementsIncrements("location_visit", newLocation.getName(), null, 1);
            Achievement.notifyGooglePlayAchievementsIncrements("location_visit", null, null, 1);
        }
        game.switchLocation(newLocation);

    }

    @Override
    public void getConnectionSource(){
        EventLogger.INIT_DATABASE.info("GAME_DB :- Getting Connection Source");
        // Both helpers are requested under AndroidGame.class, the same key releaseConnectionSource
        // releases them under, so the two methods must stay paired.
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).getConnectionSource();
        EventLogger.INIT_DATABASE.info("USER_TABLES_DB :- Getting Connection Source");
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class).getConnectionSource();
    }

    @Override
    public void releaseConnectionSource(){

        DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(AndroidGame.class);
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);

    }


    @Override
    public void afterFirstRender()
    {
        // Ends the method trace that onCreate starts under the same flag.
        if(Config.START_METHOD_PROFILING){
            Debug.stopMethodTracing();
        }
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public boolean handleMarketVersionError() {
        // Returns false when the DB is copied to the SD card, and true otherwise.
        if(ServerConfig.COPY_DATABASE_TO_SDCARD)
            return false;
        return true;
    }



    @Override
    public void registerToGCM(){
        if(Config.GCM_ENABLED)
        {
            Gdx.app.log("GCMRegister", "registerToGCM called");
            try
            {
                // The broadcast PendingIntent identifies the app and the sender extra carries the
                // project id; failures are reported to the crash logger.
                Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
                intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
                intent.putExtra("sender", Config.GCM_PROJECT_ID);
                startService(intent);
            }
            catch (Exception e)
            {
                if(Config.DEBUG)
                {
                    Gdx.app.log("GCMRegister", "Exeption " + e.getMessage());
                }
                AndroidCustomLogger.getInstance().handleException(e);
            }
        }
    }

    public void handleLaunchIntent(Intent intent)
    {
        // Reads launch extras only when GCM is enabled. Config.fromNotification is then true for a
        // notification launch and false otherwise, with the same type and subtype defaults as
        // onNewIntent.
        if(Config.GCM_ENABLED)
        {
            String notificationType = intent.getStringExtra("notificationType");
            if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false))
            {
                if (notificationType == null || notificationType.equals(""))
                {
                    notificationType = NotificationType.PUSH_NOTIFICATION.getName();
                }
                Config.notificationType = notificationType;
                Config.notificationId = intent.getIntExtra("ID", -1);

                Config.notificationString = intent.getStringExtra("notificationString");
                Config.notificationTitle = intent.getStringExtra("notificationTitle");
                Config.notificationSubType = intent.getStringExtra("notificationSubType");
                if (Config.notificationSubType == null)
                {
                    Config.notificationSubType = "null";
                }
                Config.fromNotification = true;
            }
            else
            {
                Config.fromNotification = false;
            }
        }
    }

    @Override
    public boolean clearApplicationDataBase() {
        // Walks the database directory, which is the parent of the game DB's path. Each entry
        // whose name contains "sqlite" and that DbType marks deletable is deleted. The method
        // returns true in all cases.
        File db = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        File appDir = new File(db.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s: children){
                if(s.contains("sqlite") && GenericDbHelper.DbType.isDeleteableDatabase(s)){
                    deleteDir(new File(appDir, s));
                    EventLogger.DATABASE.info("CORRUPTION :- "+ appDir + "/" + s+" DELETED *******************");
                }
            }
        }
        return true;
    }



    /**
     * Deletes depth first: children go before their parent, and the first child that cannot be
     * deleted stops the walk with false. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    private void setAppCrashedOnLastLoad(boolean value) {
        String key = AndroidUserPreference.APP_CRASHED;
        SharedPreferences sharedPreferences = getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, and its result is not checked.
        editor.commit();
        EventLogger.PREFERENCES.debug("Added Boolean Pref Value for "+key+" : "+ value);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Menu key presses and releases are consumed here, so neither reaches the base class.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void visitNeighbour(SocialNeighbor neighbor){
        game.visitNeighbour(neighbor);
    }

    @Override
    public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
        return socialNetwork.getNativeSocialHandler(this);
    }

    @Override
    public void returnHome(){
        game.returnHome();
    }

    @Override
    public void onDbSecurityError() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this,
                new FileDbHelper.DbException("Security Breached"));
    }

    @Override
    public void  getTempHelper(GenericDbHelper.DbType type, Class askingClass){
        // Acquire and release must pass the same class, since DbManager keys helpers by it.
        DbManager.get(type).getHelper(this, askingClass);
    }

    @Override
    public void releaseTempHelper(GenericDbHelper.DbType type, Class releasingClass){

        DbManager.get(type).releaseHelper(releasingClass);
    }

    @Override
    public void fireStaticDiffLoaderTask() {
        // Starts the static data updater service for a static-only diff.
        Intent diffIntent  = new Intent(getApplicationContext(), StaticDataUpdater.class);
        diffIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        startService(diffIntent);
    }

    @Override
    public Config.GameMode getGameMode() {
        return Config.GameMode.ANDROID;
    }

    @Override
    public void copyGameDbToServiceDb(){
        // Overwrites the service DB file with a copy of the game DB; both paths are resolved
        // through getActualDatabasePath.
        String serviceDbPath = getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
        String newGameDbPath = getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        Utility.copyDataBaseAbsoluteToAbsolute(newGameDbPath, serviceDbPath);
        EventLogger.INIT_DATABASE.info("SUCCESS :- GAME_DB copied to SERVICE_DB");
    }

    @Override
    public void setPreferences(String key, String value) {
        EventLogger.DATABASE.info("Storing :- "+key+"-"+ value);
        preferences.put(key, value);
    }

    @Override
    public String getPreferences(String key, String defaultValue) {
        EventLogger.DATABASE.info("Getting :- "+key);
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void getHelper(String dbType, Class askingClass) {
        // The type name is upper-cased before lookup, so "game_db" selects GAME_DB; a name with no
        // matching DbType makes valueOf throw IllegalArgumentException.
        DbManager.get(GenericDbHelper.DbType.valueOf(Utility.toUpperCase(dbType))).getHelper(this, askingClass);

    }

    @Override
    public void releaseHelper(String dbType, Class askingClass) {
        DbManager.get(GenericDbHelper.DbType.valueOf(Utility.toUpperCase(dbType))).releaseHelper(askingClass);
    }

    @Override
    public boolean copyDatabases() {
        try {
            // Copies the game DB, then checks schema upgrades. An IOException is logged against
            // the game DB type and rethrown unchecked, so callers get a RuntimeException rather
            // than false.
            boolean success =  DbManager.get(GenericDbHelper.DbType.GAME_DB).copyDataBase(this);
            DbManager.checkAndUpgradeSchema(this);
            return success;
        } catch (IOException e) {
            DbEventLogger.get().add(DbManager.get(GenericDbHelper.DbType.GAME_DB).type, e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setLocaleCode() {
        // English unless the user switched to another language, which is kept under LOCALE_CODE.
        IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();    //Set default locale code
        // Example: a switch of "true" with a code present in the intl map uses that code; a switch
        // of "false" or an unknown code keeps English.
        if ("true".equals(getLangSwitch()) && IntlFontGenerator.IntlLanguages.getIntlMap().containsKey(getUserLocaleCode())) {
            IntlUtils.LOCALE = getUserLocaleCode();
        }
    }

    @Override
    public void setLanguagePreferences(String localeCode, String langSwitch) {
        if(preferences != null)
        {
            // Both values are dropped when preferences are not yet set; setLocaleCode reads them
            // back through getLangSwitch and getUserLocaleCode.
            preferences.put(Config.LOCALE_CODE, localeCode);
            preferences.put(Config.LANG_SWITCH, langSwitch);
        }
    }

    @Override
    public void setVideoAdProviderPrioriy(String provideName, int priority){
        if(preferences != null){
            // The priority is stored as a string under the provider name and read back by
            // getVideoAdProviderPrioriy.
            preferences.put(provideName, ""+priority);
        }
    }

    @Override
    public String getUserLocaleCode() {
        return (preferences != null)? preferences.getString(Config.LOCALE_CODE) : null;
    }

    @Override
    public String getLangSwitch() {
        return (preferences != null)? preferences.getString(Config.LANG_SWITCH) : "false";
    }

    @Override
    public int getVideoAdProviderPrioriy(String providerName) {
        // Returns -1 when nothing or an empty string is stored; a stored non-numeric value makes
        // parseInt throw.
        return (preferences != null && preferences.getString(providerName) != null && !preferences.getString(providerName).isEmpty()? Integer.parseInt(preferences.getString(providerName)): -1);
    }

    @Override
    public boolean isHDSupportedDevice(){
        // unless super HD, devices below 200 dpi or with less than 64 MB max heap are treated as non HD
        DisplayMetrics dm = getResources().getDisplayMetrics();

        long maxHeapSize = Runtime.getRuntime().maxMemory();
        // Because && binds tighter than ||, this reads as super HD, or else dpi and size and heap
        // together. Example: 240 dpi, a 1280 by 720 viewport and a 96 MB heap count as HD; the
        // same device with a 1024 by 600 viewport does not.
        return isSuperHDDevice() || (dm.densityDpi >= 200 && (Config.viewportWidth >= 1280 || Config.viewportHeight >= 800)) && maxHeapSize >= (64 * 1024 * 1024);
    }

    @Override
    public boolean isSuperHDDevice(){

        long maxHeapSize = Runtime.getRuntime().maxMemory();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // All four limits must hold. Example: 320 dpi, a 1920 by 1080 viewport and a 192 MB heap
        // qualify, while any device at 240 dpi does not.
        return dm.densityDpi >= 250 && Config.viewportWidth >= 1280 && Config.viewportHeight >= 800 && maxHeapSize >= 128 * 1024 * 1024 ;
    }
    @Override
    public void logMemoryStats()
    {
       AndroidUtils.logMemoryStats();
    }


    @Override
    public void gplusone() {
        if(Config.GOOGLE_PLUS_ENABLED)
        {
        }
    }

    @Override
    public void onLowMemory() {
        AndroidUtils.logMemoryStats();
        super.onLowMemory();
    }

    @Override
    public String getRealEnv(){
        return buildEnvHelper.getBuildEnvType();
    }

    @Override
    public UserPreference getPreference()
    {
        return preferences;
    }

    @Override
    public void exit()
    {
        // Exit flags are set and cached DAO objects cleared before handing off to the base exit.
        WorkerPool.isGameExited = true;
        CustomRunnable.isGameExited = true;
        AssetHelper.clearDaoObjectCache();
        super.exit();
    }

    @Override
    public void setKeyValue(String key, String value) {
    }

    @Override
    public boolean getOtherActivityStartedFlag()
    {
        return otherActivityStarted;
    }

    @Override
    public void startMethodTracing() {
        if(Config.START_METHOD_PROFILING){
            // The trace file is named "BA" plus the current milliseconds; stopMethodTracing below
            // stops tracing whatever the flag says.
            Debug.startMethodTracing("BA"+ System.currentTimeMillis(), 256 * 1024 * 1024); //256MB
        }
    }

    @Override
    public void stopMethodTracing() {
        Debug.stopMethodTracing();
    }


    @Override
    public void initializeAdProviders()
    {
        // Clients are added only once a real client-side user id exists. Each key is read with the
        // build environment type as prefix, so a type of "prod" reads "prod." followed by the key
        // name.
        if(!User.getClientSideUserId().equals(User.DEFAULT_USER_ID_STRING))
        {
            AdColonyClient.appKey = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType()+ ".adcolony_app_key");
            AdColonyClient.zoneId = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType()+ ".adcolony_zone_id");
            BaseVideoAdClient adColonyClient = new AdColonyClient(1);
            VideoAdManager.getInstance().add(adColonyClient);

            AdFlurryClient.kApiKey= buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType()+ ".flurry_api_key");
            AdFlurryClient.adSpace = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType()+ ".flurry_ad_space");
            BaseVideoAdClient adFlurryClient = new AdFlurryClient(1);
            VideoAdManager.getInstance().add(adFlurryClient);
        }
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener)
    {
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener)
    {
    }

    @Override
    public void disposeOnFinish(boolean isLocationSwitch)
    {
        CommonDisposeHandler.disposeOnFinish(isLocationSwitch);
    }

    @Override
    public void onUserIdSet(String userId, boolean isFirstTimeLogin)
    {
        // Throwables from tracking are caught, printed and reported, so tracker failures never
        // reach the game.
        try{
            AppTracker.onUserIdSet(userId, isFirstTimeLogin);
        }
        catch(Throwable e){
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("OnUserIdSet in Hasoffers failed"));
        }
    }

    @Override
    public void onLevelUp(String userId, int currentLevel)
    {
        try{
            AppTracker.onLevelUp(userId, currentLevel);
        } catch(Throwable e){
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("OnLevelUp in Hasoffers failed"));
        }
    }

    @Override
    public void dispose() {
        CrossPromoGame.dispose();
        EventLogger.LOADING.info("xpromo dispose");
    }

    @Override
    public void showthankYouPopup(String dealId, boolean isToBeShown) {

        boolean isWebViewAddable = PopupGroup.getInstance().isWebViewAddable();

        // Sends the deal id, the user's XP level and the payer flag, which defaults to "0".
        CrossPromoGame.showthankyoupopup(this, Config.GAME_ID, User.getUserId(), dealId, String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level), isWebViewAddable, ServerConfig.isProduction(), User.getUserPreferences().getString("kiwi_payer_flag_007", "0"), buildEnvHelper.getServerBaseUrl());
        EventLogger.LOADING.info("xpromo showthankyou");

    }

    @Override
    public void stashWebView(){
        CrossPromoGame.stashAllViews();
        EventLogger.LOADING.info("xpromo stash");
    }

   @Override
    public void checkWebView(String location, boolean isToBeShown) {
       // The "app_init" location is shown at most once per session: the first call clears
       // IS_FIRST_TIME_IN_SESSION, and later calls return early.
       if("app_init".equals(location)){
           if(!CrossPromoGame.IS_FIRST_TIME_IN_SESSION) {
               return;
           } else {
               CrossPromoGame.IS_FIRST_TIME_IN_SESSION = false;
           }
       }

       boolean isWebViewAddable = PopupGroup.getInstance().isWebViewAddable();
        CrossPromoGame.showAd(this, Config.GAME_ID, User.getUserId(), location, String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level), buildEnvHelper.getServerBaseUrl(), ServerConfig.isProduction(), true, isWebViewAddable, User.getUserPreferences().getString("kiwi_payer_flag_007", "0"));
       EventLogger.LOADING.info("xpromo checkwebview");
    }

    @Override
    public int getPopUpVisibility() {
        return CrossPromoGame.numVisibleViews;
    }

    @Override
    public void hideWebView(){
        CrossPromoGame.hideAllViews();
    }

    @Override
    public void showHiddenView(){
        try {
            // Hidden views come back only after the first app_init call and only when the popup
            // group accepts web views; exceptions are ignored.
            if (!CrossPromoGame.IS_FIRST_TIME_IN_SESSION) {
                boolean isToBeShown = PopupGroup.getInstance().isWebViewAddable();

                if (isToBeShown)
                    CrossPromoGame.showAllHiddenViews();
            }
        }catch (Exception e){}
    }

    /**
     * Rolls an integer from 0 to 100 inclusive and passes when it is at most the rollout percent,
     * so a rollout of 25 passes 26 of the 101 values. The start delay and repeat interval must
     * both be positive as well.
     */
    boolean isBgsDiffEnabled(){
        boolean result = false;
        int random = MathUtils.random(100);
        int rollOutPercent = Integer.parseInt(IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.getPrefsValue("", "0"));
        if(random <= rollOutPercent){
            long startAfter = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_START_AFTER.getPrefsValue("", "0"));
            long repeatTimer = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.getPrefsValue("", "0"));
            if(startAfter > 0 && repeatTimer > 0){
                result = true;
            }
        }
        return result;
    }

    public void stopDiffDownloadService() {
        Intent intent = new Intent(this, StaticBackGroundDataUpdater.class);
        intent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        // Built like the PendingIntent in startDiffDownloadService, with the same request code and
        // target service, so the alarm manager matches and cancels that alarm.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        try{
            alarm.cancel(pIntent);
        }catch(Exception e){
            EventLogger.BGS_DIFF_SERVICE.debug("AlarmManager update was not canceled. " + e.toString());
        }
    }

    @Override
    public void startDiffDownloadService() {
        if(isBgsDiffEnabled()){
            // Both values are seconds. For example, startAfter 3600 and repeatTimer 86400 give a
            // first run one hour from now, then one every 86400000 ms.
            long startAfter = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_START_AFTER.getPrefsValue("", "0"));
            long repeatTimer = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.getPrefsValue("", "0"));

            if(startAfter > 0 && repeatTimer > 0){
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis() );
                Intent intent = new Intent(this, StaticBackGroundDataUpdater.class);
                intent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
                PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);
                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + startAfter * 1000 , repeatTimer * 1000, pIntent);
            }
        }
    }

    void setRestartAlarm()
    {
      // Schedules this activity to launch 200 ms from now; onDestroy calls this only after
      // forceRestart.
      Intent intent = new Intent(getApplicationContext(), AndroidGame.class);
      PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, intent.getFlags());

      //Following code will restart your application after 200ms
      AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
      mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, restartIntent);
    }
    @Override
    public void forceRestart() {

      // The flag must be set before exit so that onDestroy schedules the restart.
      appForceRestarted = true;
       exit();
    }

    @Override
    public String getAppStoreName() {
        // Without buildEnvHelper, the store name falls back to a check of the app name, and
        // otherwise to null.
        return (buildEnvHelper != null)? buildEnvHelper.getAppstoreName() : (getAppName().contains("amazon")? "amazon" : null);
    }

    @Override
    public void leaveBreadCrumbs(String message) {
        Mint.leaveBreadcrumb(message);
    }

    @Override
    public int getKeyBoardHeight() {
        return keyBoardHeight;
    }

    @Override
    public int getFullScreenHeight() {
        return fullScreenHeight;
    }

    public void showGoogleServicesUpdateDialogPopup(final boolean isInstall)
    {
        final Context context = this;
        // Shows the Play services update notice on the UI thread; isInstall picks the install
        // wording, and the OK button only closes the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setInverseBackgroundForced(true);

                builder.setTitle(R.string.update_google_play_services_title);

                if (isInstall) {
                    builder.setMessage(R.string.update_google_play_services_message_install);
                } else {
                    builder.setMessage(R.string.update_google_play_services_message);
                }

                builder.setPositiveButton(
                        R.string.update_google_play_services_okay,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.show();
            }
        });
    }

    @Override
    public void setNotificationIcon(int whichIconToSet) {

        // Any nonzero value selects the old icon and 0 selects the new one; a live notification
        // manager is updated at once.
        if(whichIconToSet != 0){
            notificationIcon = oldNotificationIcon;
        }else{
            notificationIcon = newNotificationIcon;
        }
        if(KiwiGame.atNotificationManager != null){
            KiwiGame.atNotificationManager.setNotificationIcon(notificationIcon);
        }
    }

    @Override
    public void startTest() {

    }

    @Override
    public int getVersion(){
        return Build.VERSION.SDK_INT;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams()
    {
        // The game view fills its parent and is centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    protected void createWakeLock (AndroidApplicationConfiguration config) {
        // Keeping the screen on is done through the window flag.
        if (config.useWakelock) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /** Hides the status bar.
     *
     * @param config the configuration used for the GLSurfaceView. */
    @Override
    protected void hideStatusBar (AndroidApplicationConfiguration config) {
        hideStatusBar(config.hideStatusBar);
    }


    protected void hideStatusBar(boolean hide){
        // Runs on HONEYCOMB or later, calling setSystemUiVisibility through reflection. Up to
        // HONEYCOMB_MR2, 0 is applied first, then the second value; failures are logged.
        if (hide && getVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            View rootView = getWindow().getDecorView();

            try {
                Method m = View.class.getMethod("setSystemUiVisibility", int.class);

                if (getVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    m.invoke(rootView, 0x0);
                }

                m.invoke(rootView, 0x1);

            } catch (Exception e) {
                log("AndroidGame", "Can't hide status bar", e);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void useImmersiveMode(boolean use) {
        // Applies the combined visibility flags through reflection, on KitKat or later only;
        // failures are logged.
        if (use && getVersion() >= Build.VERSION_CODES.KITKAT) {
            View view = getWindow().getDecorView();
            try {
                Method m = View.class.getMethod("setSystemUiVisibility", int.class);
                int code = 0x1000 | 0x0004 | 0x0002 | 0x0100 | 0x0200 | 0x0400;
                m.invoke(view, code);
            } catch (Exception e) {
                log("AndroidGame", "Can't set immersive mode", e);
            }
        }
    }

    public void log (String tag, String message, Throwable exception) {
        // Logs at info level, and only when logLevel is at least LOG_INFO.
        if (logLevel >= LOG_INFO)
            android.util.Log.i(tag, message, exception);
    }

    public Window getApplicationWindow(){
        return getWindow();
    }

    public Handler getHandler(){
        return handler;
    }

    public void startHeartBeatService(){
        // The first run comes 10 seconds from now and repeats every 5 * 60 * 1000 = 300000 ms, but
        // only when GameParameter enables the service.
        if (GameParameter.startHeartBeatService)
        {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, 10);

            Intent intent = new Intent(getApplicationContext(), HeartBeatService.class);
            PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 5 * 60 * 1000, pintent);
        }
    }

    public void stopHeatBeatService(){
        // Cancels the matching alarm and stops any running instance; does nothing when the
        // parameter is off.
        if(GameParameter.startHeartBeatService){
            Intent intent = new Intent(getApplicationContext(), HeartBeatService.class);
            PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);
            stopService(new Intent(getBaseContext(),HeartBeatService.class));
        }
    }

  @Override
  public void sendTapjoyEvents(String eventTrackerId, String jsonResourceValue)
  {
    try{
      // Event failures are printed in debug mode only; showTapjoyAds below returns false on
      // failure.
      tapjoyEventsInstance.sendEvent(eventTrackerId, jsonResourceValue);
    }
    catch(Exception e) {
      if(Config.DEBUG)
            e.printStackTrace();
    }
  }

  @Override
  public boolean showTapjoyAds(){
    try{
       return tapjoyEventsInstance.showTapjoyAds();
    }
    catch(Exception e) {
      if(Config.DEBUG)
        e.printStackTrace();
      return false;
    }
  }

  @Override
  public void updateTapjoySetInAppPayer(boolean isInAppPlayer)
  {
    try{
      tapjoyEventsInstance.setIAPFlag(isInAppPlayer);
    }
    catch(Exception e) {
      if(Config.DEBUG)
        e.printStackTrace();
    }
  }

    @Override
    public void checkAndStartStaticLocation(String screenName){
        game.checkAndStartStaticLocation(screenName);
    }

  @Override
  public boolean isGoogleBuild()
  {
    return buildEnvHelper.isGoogleBuild();
  }

    @Override
    public void forceGarbageCollector(){
        // A collection is requested only when GameParameter enables it.
        if(GameParameter.enableGarbageCollection) System.gc();
    }

	@Override
	public int getDpi() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		return dm.densityDpi;
	}

}
