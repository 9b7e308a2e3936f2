/*
 * Sends the "diff" request that loads user data at game start, on a location switch or on a
 * neighbor visit, and applies the server's reply. A synchronized entry point claims a single
 * in-flight operation. It then builds a query URL from stored preferences and market versions and
 * hands it to ServerApi, with this loader as the callback. On a game-start reply the wrapper is
 * written into the game database, either in one ORMLite transaction or through the wrapper's own
 * update, then copied to the service database, and follow-up checks run on a worker thread.
 * Analytics load events are emitted along the way and buffered while the game is paused.
 */
package com.draviria.animaltown.db.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;
import com.splunk.mint.Mint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton from getLoader; it is also the GameServerNotifier passed to
 * ServerApi.diffCall, so replies come back through onGameServerResponse or
 * onGameServerRequestFailure.
 */
public class DatabaseLoader implements GameServerNotifier {

    //singleton
    private static DatabaseLoader dbLoader = null;
    /**
     * Cleared by prepareForDiffCall before an attempt and set by updateMarket only after a URL was
     * built and handed to ServerApi, so it stays false when getDiffUrl returns null.
     */
    public static boolean diffTaskFired = false;

    private static String TAG = "AnimalTown:DatabaseLoader";

    /**
     * The operation whose request is in flight, or null when idle; changed only through
     * setCurrentDiffOperation and read to pick the URL and the post-processing of the reply.
     */
    private DiffOperation currentDiffOperation;
    /**
     * Feeds isDiffServiceDisabled together with isFirstTimePlay; initialize resets both to false.
     */
    public volatile boolean updateDiffAtStart = false;
    public volatile boolean isFirstTimePlay = false;
    /**
     * Per-operation record of fired requests; only GAME_START is ever marked true, which stops a
     * second game-start diff until initialize clears the map.
     */
    private Map<DiffOperation, Boolean> diffTaskFiredMap = new HashMap<DiffOperation, Boolean>();
    /**
     * Incremented once each time the QA database copy path in loadUserWrapperData runs.
     */
    private int databasesPacked = 0;


    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls get one
     * object; after disposeOnFinish the next call builds a fresh loader with an empty fired map.
     */
    public static synchronized DatabaseLoader getLoader() {
        if (dbLoader == null) {
            dbLoader = new DatabaseLoader();
        }
        return dbLoader;
    }

    /**
     * Claims the in-flight slot and returns true when diffOp is null, which clears it, or when the
     * slot is free. If another operation holds the slot, the overlap is logged and false is
     * returned. Passing the operation already held also returns false, without logging. Example:
     * with LOCATION_SWITCH in flight on PROD, a GAME_START call logs the inconsistency and returns
     * false, so no second request is sent.
     */
    private boolean setCurrentDiffOperation(DiffOperation diffOp) {
        boolean isCurrentDiffOperationNullOrFinished = false;
        if ( (diffOp != null && currentDiffOperation == null)
                 || diffOp == null) {
            currentDiffOperation = diffOp;
            isCurrentDiffOperationNullOrFinished = true;
        }
        else if (!diffOp.equals(currentDiffOperation)) {
            Exception e = new Exception("New Diff Call "+diffOp.name()+" made while Old Diff Call "+currentDiffOperation.name()+
                    " is in Progress");
            AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
            // Outside PROD the overlap is thrown as a RuntimeException instead of only being
            // logged.
            if (!ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)) {
                throw new RuntimeException("New Diff Call "+diffOp.name()+" made while Old Diff Call "+currentDiffOperation.name()+
                        " is in Progress");
            }
        }
        return isCurrentDiffOperationNullOrFinished;
    }

    public DiffOperation getCurrentDiffOperation() {
        return currentDiffOperation;
    }

    /**
     * Public entry for starting a diff. STATIC_ONLY is rejected outright, and nothing happens once
     * KiwiGame reports the data as loaded. GAME_START fires only on the first creation of the
     * game, when no game-start request is recorded as fired and the slot is free. The other
     * operations need only the free slot. The method is synchronized on the instance, like
     * onGameServerResponse.
     */
    public synchronized void checkAndFireDiffTask(DiffOperation diffOp) {
        if (diffOp.equals(DiffOperation.STATIC_ONLY)) throw new RuntimeException("Static Diff Call can only be made through StaticDataUpdater");
        if (KiwiGame.isDataLoaded()) return;

        if(diffOp.equals(DiffOperation.GAME_START)) {
            // The && chain checks the fired flag before setCurrentDiffOperation, so a repeated
            // game start is refused without touching the slot.
            if(KiwiGame.isCreatedFirstTime && !getLoader().isDiffTaskFired(diffOp) && getLoader().setCurrentDiffOperation(diffOp)) {
                EventLogger.LOADING.debug("Diff Call Start at:" + System.currentTimeMillis());
                prepareForDiffCall();
                // Marked fired whether or not prepareForDiffCall actually sent a request.
                getLoader().diffTaskFiredMap.put(diffOp, true);
            }
        }
        else if (getLoader().setCurrentDiffOperation(diffOp)) {
            EventLogger.LOADING.debug("Diff Call Start at:" + System.currentTimeMillis());
            prepareForDiffCall();
        }
    }

    /**
     * Inserts false for an operation not seen before, so the Boolean returned by get is never null
     * when unboxed.
     */
    private boolean isDiffTaskFired(DiffOperation diffOp) {
        if(!diffTaskFiredMap.containsKey(diffOp)) {
            diffTaskFiredMap.put(diffOp,false);
        }
        return diffTaskFiredMap.get(diffOp);
    }

    /**
     * Resets per-session state: forgets fired operations and clears both flags used by
     * isDiffServiceDisabled; currentDiffOperation and the static diffTaskFired are left as they
     * are.
     */
    public void initialize() {
        diffTaskFiredMap.clear();
        isFirstTimePlay = false;
        updateDiffAtStart = false;
    }

    /**
     * Does nothing unless ServerConfig.UPDATE_MARKET is set; otherwise it resets diffTaskFired so
     * the flag reflects this attempt.
     */
    public void prepareForDiffCall(){
        if (ServerConfig.UPDATE_MARKET) {
            diffTaskFired = false;
            getLoader().updateMarket();
        }
    }

    /**
     * Restores the asset id map, builds the URL for the current operation and sends it with this
     * loader as callback. If there is no user id, getDiffUrl returns null: nothing is sent, no
     * launch event is logged and diffTaskFired stays false.
     */
    public void updateMarket() {
        preDiffProcessing();
        String serverUrl = getDiffUrl(currentDiffOperation);
        if (serverUrl != null) {
            logAppLaunchClientEvent();
            ServerApi.diffCall(serverUrl, this);
            EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name()+" Diff Task fired");
            diffTaskFired = true;
        }
    }

    /**
     * Emits app_launch_client only on the first creation of the game. The gap since the previous
     * load step is reported in the units of Utility.getCurrentEpochTime; for example, previous
     * 1000 and now 1004 give delta_time_from_last_step 4. dbSource reports cdn if the database
     * came from the CDN, else servicedb if it was copied from the service DB, else gamedb.
     */
    private void logAppLaunchClientEvent() {
        if(KiwiGame.isCreatedFirstTime) {
            // Shifting loadTime into previousTime makes each of the three load events measure the
            // time since the one before it.
            KiwiGame.previousTime = KiwiGame.loadTime;
            KiwiGame.loadTime = Utility.getCurrentEpochTime();

            long deltatime = KiwiGame.loadTime - KiwiGame.previousTime;
            BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
            biParamBuilder.
                    set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
                    set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL).
                    setExtraParam("delta_time_from_last_step", Long.toString(deltatime)).
                    setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);

            biParamBuilder.
                    setExtraParam("dbSource", KiwiGame.wasDBDownloadedFromCDN?"cdn":KiwiGame.wasCopiedFromServiceDB?"servicedb":"gamedb").
                    setExtraParam("currentmarketversion", Long.toString(MarketVersion.getMarketVersion())).
                    setExtraParam("previousmarketversion", IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
            // While paused the event is queued; otherwise earlier queued events are flushed before
            // this one is logged.
            if(KiwiGame.isPaused) {
                KiwiGame.bufferPendingLoadEvent("app_launch_client", biParamBuilder.getExtraParams());
            } else {
                KiwiGame.flushPendingLoadEvents();
                EventManager.logLoadingEvents(User.getUserPreferences(), "app_launch_client", biParamBuilder.getExtraParams());
            }
        }
    }

    /**
     * Rebuilds UserAssetRenderer's id map from its serialized form before a request, except in the
     * RETURNING_HOME state, where the current map is left as it is.
     */
    private void preDiffProcessing() {
        if (!KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME)) {
            UserAssetRenderer.userAssetIdMap = UserAssetRenderer.deSerialize();
        }
    }
    
    /**
     * GAME_START and LOCATION_SWITCH request user data, STATIC_ONLY requests static data and is
     * refused by checkAndFireDiffTask, and NEIGHBOR_VISIT requests the data of
     * KiwiGame.visitingNeighbor.
     */
    public enum DiffOperation {
        GAME_START,
        STATIC_ONLY,
        LOCATION_SWITCH,
        NEIGHBOR_VISIT
    }


    @Override
    synchronized public void onGameServerResponse(GameResponse response) {
        EventLogger.LOADING.debug("Diff Call END at:" + System.currentTimeMillis());
        if (getLoader() == null || this != getLoader()) {
            return;
        }
        // Logged before the payload is checked, so app_load_init is recorded for a null reply as
        // well.
        logAppLoadInitEvent();
        EventLogger.DIFF_REQUESTS.info(currentDiffOperation.name()+" Diff Task response received");
        User.userDataWrapper = (UserDataWrapper) response.jsonObject;
        if (User.userDataWrapper != null) {
            // Only a game-start reply updates the request log; the braceless if covers just the
            // next line.
            if(currentDiffOperation.equals(DiffOperation.GAME_START))
            UserRequestLog.afterDiffRequest();
            EventLogger.LOADING.debug("Diff Call UPDATE Start at:" + System.currentTimeMillis());
            loadUserWrapperData();
            EventLogger.LOADING.debug("Diff Call UPDATE END at:" + System.currentTimeMillis());

            if (!KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
                saveStaticDiffUrl();
            }
            KiwiGame.dataLoaded = true;
            // Releasing the slot here is what allows the next checkAndFireDiffTask to claim it.
            setCurrentDiffOperation(null);
            // Runs after the wrapper was checked non-null, since the event reads
            // userAssetVersionCS from it.
            logClientDBUpdateEvent();
        } else {
            KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
        }
    }

    /**
     * Emits app_load_init on the first creation of the game, with more install, device and network
     * parameters than the other two load events and the time elapsed since the previous load step.
     */
    private void logAppLoadInitEvent() {
        if(KiwiGame.isCreatedFirstTime) {
            KiwiGame.previousTime = KiwiGame.loadTime;
            KiwiGame.loadTime = Utility.getCurrentEpochTime();
            long deltatime = KiwiGame.loadTime - KiwiGame.previousTime;
            BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
            biParamBuilder.
                    set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
                    set(BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.UTM_SOURCE, BIParamBuilder.BIParam.UTM_CAMPAIGN, BIParamBuilder.BIParam.UTM_MEDIUM).
                    set(BIParamBuilder.BIParam.UTM_CONTENT, BIParamBuilder.BIParam.CONNECTION_ID, BIParamBuilder.BIParam.MANUFACTURER, BIParamBuilder.BIParam.MODEL).
                    set(BIParamBuilder.BIParam.CARRIER, BIParamBuilder.BIParam.COUNTRY, BIParamBuilder.BIParam.ANDROID_ID, BIParamBuilder.BIParam.UTM_OTHER).
                    set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.PLAYER_FLAG, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.OS_ID, BIParamBuilder.BIParam.LEVEL).
                    setExtraParam("delta_time_from_last_step", Long.toString(deltatime)).
                    setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);
            if(KiwiGame.isPaused) {
                KiwiGame.bufferPendingLoadEvent("app_load_init", biParamBuilder.getExtraParams());
            } else {
                KiwiGame.flushPendingLoadEvents();
                EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_init", biParamBuilder.getExtraParams());
            }

        }
    }

    /**
     * Emits client_db_update on the first creation of the game; asset_count dereferences
     * User.userDataWrapper, so the wrapper must be non-null when this is called.
     */
    private void logClientDBUpdateEvent() {
        if(KiwiGame.isCreatedFirstTime) {
            KiwiGame.previousTime = KiwiGame.loadTime;
            KiwiGame.loadTime = Utility.getCurrentEpochTime();
            long deltatime = KiwiGame.loadTime - KiwiGame.previousTime;
            BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
            biParamBuilder.
                    set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID).
                    set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL).
                    setExtraParam("delta_time_from_last_step", Long.toString(deltatime)).
                    setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI).
                    setExtraParam("asset_count", Long.toString(User.userDataWrapper.userAssetVersionCS));

            if(KiwiGame.isPaused) {
                KiwiGame.bufferPendingLoadEvent("client_db_update", biParamBuilder.getExtraParams());
            } else {
                KiwiGame.flushPendingLoadEvents();
                EventManager.logLoadingEvents(User.getUserPreferences(), "client_db_update", biParamBuilder.getExtraParams());
            }

        }
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    /**
     * Blocks the calling thread, polling every 10 ms, until KiwiGame reports that the diff
     * background task has finished; an interrupt is printed and polling goes on. For GAME_START
     * the wrapper is written to the game database, after which databases may be copied to the SD
     * card. Other operations only mark the data as loaded and do not write the wrapper here.
     */
    synchronized private void loadUserWrapperData() {
        while (!KiwiGame.isDiffCallBackGroundTaskCompleted()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (User.userDataWrapper == null) {
            Exception e = new Exception("UserDataWrapper is Null");
            AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
            return;
        }
        if (currentDiffOperation.equals(DiffOperation.GAME_START)) {
            if (getLoader().updateUserWrapperData()) {
                // SD-card copies are allowed only against a QA server; on any other server this
                // throws. In QA the game DB is copied, pending downloads are populated, and then
                // the user tables DB is copied.
                if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
                    if (ServerConfig.isQA()) {
                        Utility.copyGameDBToSDCard();
                        UserDownloads.populatePendingDownloadsDB();
                        databasesPacked++;
                        Utility.copyUserTablesDBToSDCard();
                    } else {
                        throw new RuntimeException("Copying database from non QA server");
                    }
                }
                // Independently of the config switch, the request log carried in the wrapper can
                // ask for a database copy.
                if (User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null &&
                        User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) {
                    Utility.copyDataBaseDBToSDCard(true);
                }
                // With local user-data storage on and a location switch in progress, market
                // updates are switched back on for the next request.
                if (Config.ENABLE_LOCAL_STORE_USER_DATA && KiwiGame.loadingScreen.isSwitchingLocation()) {
                    ServerConfig.UPDATE_MARKET = true;
                }
            }
        } else {
            KiwiGame.dataLoaded = true;
        }
    }


    /**
     * Returns false only when there is no wrapper. If isDiffServiceDisabled is true, the whole
     * wrapper is written in one ORMLite transaction and its version is stored as the last user
     * market version. Otherwise the wrapper updates the game DB itself. Either way the game DB is
     * then copied to the service DB, and security, shards, install source and segment data are set
     * from the wrapper.
     */
    private boolean updateUserWrapperData() {
        boolean hasData = true;
        if (User.userDataWrapper != null) {
            // Acquires a temporary game DB helper that is released only at the end of the worker
            // task below, so it stays held until that task finishes.
            KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
            if (getLoader().isDiffServiceDisabled()) {
                try {
                    TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),
                            new GameDBTransactionCallable(User.userDataWrapper));
                    // Reached only after callInTransaction returned, so a failed write leaves the
                    // previous value for the next user_version parameter.
                    IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", User.userDataWrapper.version + "");
                    EventLogger.DIFF_REQUESTS.info("GAME DB updated with Version : " + User.userDataWrapper.version);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // A SQL failure is rethrown unchecked, which skips the DB copy and the user
                    // setup below.
                    throw new RuntimeException(e);
                }
                KiwiGame.deviceApp.copyGameDbToServiceDb();
            } else {
                User.userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
                KiwiGame.deviceApp.copyGameDbToServiceDb();
            }
            KiwiGame.dataLoaded = true;
            if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
                User.userData.onInitialization(User.userDataWrapper);
            }
            User.initializeSecurity(User.userDataWrapper.userCreationtime);
            User.setUserShards(User.userDataWrapper.userShard, User.userDataWrapper.userSocialShard);
            User.setInstallSourceInfo(User.userDataWrapper.userDetail);
            User.updateUserSegmentData();
            // The sanity check, dynamic config load and helper release run on a worker, so they
            // may still be pending when this method returns true.
            WorkerPool.getInstance().setRunnable(new CustomRunnable(CustomRunnable.OpType.GENERAL, null) {
                @Override
                public void run() {
                    performDbSanity();
                    EventLogger.LOADING.debug("Dynamic Game Config Starts at:" + System.currentTimeMillis());
                    User.initDynamicGameConfig();
                    EventLogger.LOADING.debug("Dynamic Game Config Ends at:" + System.currentTimeMillis());
                    long currentMarketVersion = MarketVersion.getMarketVersion();
                    KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.GAME_DB, DatabaseLoader.class);
                    AndroidCustomLogger.getInstance().logKeyValuePair("Updated_Market_Version", currentMarketVersion + "");
                }
            });
        } else {
            hasData = false;
        }
        return hasData;
    }

    /**
     * Builds the STATIC_ONLY URL from the current state and saves it under STATIC_DIFF_URL for
     * later static updates.
     */
    void saveStaticDiffUrl() {
        String serverUrl = getDiffUrl(DiffOperation.STATIC_ONLY);
        IUserPrefs.STATIC_DIFF_URL.setPrefsValue("", serverUrl);
    }

    /**
     * Probes the game DB by reading the level-1 HAPPINESS level object. A null result, or any
     * exception other than IllegalStateException, goes to deviceApp.onDbCorruption; an
     * IllegalStateException is rethrown wrapped.
     */
    public static void performDbSanity() {
        try {
            if (AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS) == null) {
                KiwiGame.deviceApp.onDbCorruption(new RuntimeException("Level Object is Null"));
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
            if (sqle instanceof IllegalStateException) {
                sqle.printStackTrace();
                throw new RuntimeException(sqle);
            } else {
                KiwiGame.deviceApp.onDbCorruption(sqle);
            }


        }
    }

    /**
     * Builds the full request URL for an operation, or returns null when the user id is null or
     * empty. It registers the Gson response type and refreshes the referrer and batch parameters,
     * then reads device and install details from preferences. NEIGHBOR_VISIT gets a short query
     * prefixed by the URL for the neighbor's game id. Other operations get a long user query whose
     * base URL depends on isDiffServiceDisabled.
     */
    public static String getDiffUrl(DiffOperation diffOp) {
        // The anonymous TypeToken subclass keeps the generic type
        // GameBatchResponse<UserDataWrapper> at runtime, so the reply can be parsed into it.
        Type resultType = new TypeToken<GameBatchResponse<UserDataWrapper>>() {
        }.getType();
        Utilities.setUserDataWrapperType(resultType);
        String UserId = User.getUserId();
        // Referrer details are reset and re-read before the utm_ values are taken from preferences
        // below.
        ServerApi.resetReferrerDetails();
        ServerApi.initializeReferrerDetails();
        Utilities.initializeBatchParams(User.getUserPreferences(), UserId);
        if ((UserId != null) && (!UserId.equals(""))) {
            UserPreference preferences = User.getUserPreferences();
            String creationTime = preferences.getString("kiwi_creation_time_007");
            String utmSource = preferences.getReferrerDetails("utm_source");
            String utmCampaign = preferences.getReferrerDetails("utm_campaign");
            String utmMedium = preferences.getReferrerDetails("utm_medium");
            String utmContent = preferences.getReferrerDetails("utm_content");
            String appVersion = preferences.getAppVersion();
            String deviceId = preferences.getDeviceId();
            int osId = preferences.getSdkVersion();
            String connDetails = preferences.getConnectionDetails();
            String manufacturer = preferences.getDeviceManufacturer();
            String deviceModel = preferences.getDeviceModel();
            String carrierName = preferences.getCarrierName();
            String finalPurchase = preferences.getString("kiwi_payer_flag_007");
            String countryName = preferences.getUserLocation();
            String androidId = preferences.getAndroidId();
            String potentialHacker = preferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);
            String googleId = preferences.getADID();
            String googlePlayServicesVersion = preferences.getGooglePlayServicesVersion();
            boolean isLimitTrackingEnabled = preferences.getIsLimitTrackingEnabled();
            String isDBUpgraded = KiwiGame.isGameDBUpgraded ? "1" : "0";

            KiwiGame.deviceApp.setCrittercismMetadata(UserId, deviceId);

            Mint.setUserIdentifier(UserId);
            AndroidCustomLogger.getInstance().initCustomData(UserId, "" + User.getLevel(DbResource.Resource.XP), finalPurchase);
            AndroidCustomLogger.getInstance().log(UserId + " is at level " + User.getLevel(DbResource.Resource.XP) + " and payerflag : " + finalPurchase);

            long currentMarketVersion = MarketVersion.getMarketVersion();

            // The current market version is saved as the pending download version before the URL
            // is built.
            IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("", "" + currentMarketVersion);
            long lastUserMarketVersion = currentMarketVersion;

            // user_version defaults to the current market version, and a stored value replaces it
            // unless it is the -1 sentinel. For example, current 57 with stored -1 sends
            // user_version=57, while stored 52 sends 52.
            int prefsValue = Integer.parseInt(IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValue("", "-1"));
            if(prefsValue != -1) {
                lastUserMarketVersion = prefsValue;
                EventLogger.DIFF_REQUESTS.info("LAST_USER_MARKET_VERSION read from preferences as  "+ lastUserMarketVersion);
            }
            // A market version of 0 outside desktop mode is reported as database corruption, but
            // URL building still continues.
            if (currentMarketVersion == 0 && !KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
                KiwiGame.deviceApp.onDbCorruption(new Exception("MarketVersion 0"));
            }

            String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
            String previousLocation = Utility.toLowerCase(Config.PREVIOUS_LOCATION.name());
            String sessionKey = KiwiGame.sessionKey;
            // For the STATIC location, the location parameter uses CURRENT_STATIC_LOCATION instead
            // of the lowercased enum name.
            if(Config.CURRENT_LOCATION.name().equalsIgnoreCase(GameLocation.STATIC.name())) {
                currentLocation = Config.CURRENT_STATIC_LOCATION;
            }
            String url ="";
            if(diffOp.equals(DiffOperation.NEIGHBOR_VISIT)) {
                String currentSeason = "";

                // Falls back to the last ended season; with neither, season is sent empty.
                Season season = Season.currentSeason();
                if (season == null) {
                    season = Season.lastEndedSeason();
                }

                if( season != null ) {
                    currentSeason = season.id;
                }
                url = ServerConfig.getNeighborDiffUrlByGameId(KiwiGame.visitingNeighbor.gameId)+
                        "user_id=" +
                        KiwiGame.visitingNeighbor.userId +
                        "&friend_id=" + UserId+
                        "&network_source="+KiwiGame.visitingNeighbor.networkSource+
                        "&app_version=" + appVersion +
                        "&xplatform_support_neighbor_diff_flag=" + "1"+
                        "&friend_game_id=" + Config.GAME_ID +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                        "&season=" + currentSeason;

                // Neighbor requests send -1 as uasset_version instead of the stored preference.
                url+="&uasset_version=" + "-1";
            }
            else {
                // STATIC_ONLY sends the static DB's market version, read through a temporary
                // helper that is released right after.
                if (diffOp.equals(DiffOperation.STATIC_ONLY)) {
                    KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
                    currentMarketVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
                    KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.STATIC_DB, DatabaseLoader.class);
                }
                // With SEND_ACTION_TO_SERVER the query also carries page_size, a season that is
                // empty here, device_id and session_key; the other variant leaves those out.
                if (ServerConfig.SEND_ACTION_TO_SERVER) {
                    String currentSeason = "";

                    url = "user_id=" +
                            UserId + "&version=" + currentMarketVersion +
                            "&user_version=" + lastUserMarketVersion +
                            "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                            "&page_size=" + 20 +
                            "&season=" + currentSeason +
                            "&creation_time=" + creationTime +
                            "&utm_source=" + utmSource +
                            "&utm_campaign=" + utmCampaign +
                            "&utm_medium=" + utmMedium +
                            "&utm_content=" + utmContent +
                            "&app_version=" + appVersion +
                            "&device_id=" + deviceId +
                            "&os_id=" + osId +
                            "&conn_details=" + connDetails +
                            "&manufacturer=" + manufacturer +
                            "&device_model=" + deviceModel +
                            "&carrier_name=" + carrierName +
                            "&payer_flag=" + finalPurchase +
                            "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                            "&country=" + countryName +
                            "&session_key=" + sessionKey +
                            "&android_id=" + androidId +
                            "&location=" + currentLocation +
                            "&prevlocation=" + previousLocation +
                            "&potential_hacker=" + potentialHacker +
                            AssetConfig.getHDFlagExt() +
                            Config.getLocaleExt() +
                            "&isDBUpgrade=" + isDBUpgraded +
                            "&user_shard=" + preferences.getString("kiwi_user_shard_007") +
                            "&user_social_shard=" + preferences.getString("kiwi_social_user_shard_007") +
                            "&flag=" + SocialConfig.NeighBorCompressionFlag +
                            "&adid=" + googleId +
                            "&is_limit_track_enabled=" + isLimitTrackingEnabled +
                            "&play_services_version=" + googlePlayServicesVersion;


                } else {
                    url = "user_id=" +
                            UserId + "&version=" + currentMarketVersion +
                            "&user_version=" + lastUserMarketVersion +
                            "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                            "&creation_time=" + creationTime +
                            "&utm_source=" + utmSource +
                            "&utm_campaign=" + utmCampaign +
                            "&utm_medium=" + utmMedium +
                            "&utm_content=" + utmContent +
                            "&app_version=" + appVersion +
                            "&os_id=" + osId +
                            "&conn_details=" + connDetails +
                            "&manufacturer=" + manufacturer +
                            "&device_model=" + deviceModel +
                            "&carrier_name=" + carrierName +
                            "&payer_flag=" + finalPurchase +
                            "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                            "&country=" + countryName +
                            "&android_id=" + androidId +
                            "&location=" + currentLocation +
                            "&prevlocation=" + previousLocation +
                            "&potential_hacker=" + potentialHacker +
                            AssetConfig.getHDFlagExt() +
                            Config.getLocaleExt() +
                            "&isDBUpgrade=" + isDBUpgraded +
                            "&user_shard=" + preferences.getString("kiwi_user_shard_007") +
                            "&user_social_shard=" + preferences.getString("kiwi_social_user_shard_007") +
                            "&flag=" + SocialConfig.NeighBorCompressionFlag +
                            "&adid=" + googleId +
                            "&is_limit_track_enabled=" + isLimitTrackingEnabled +
                            "&play_services_version=" + googlePlayServicesVersion;
                }


                // With the diff service disabled, GAME_START and LOCATION_SWITCH use
                // TOTAL_DIFF_DATA_URL and STATIC_ONLY uses the static URL. With it enabled, those
                // two use USER_DIFF_DATA_URL, STATIC_ONLY uses the static URL, and any other
                // operation throws.
                if (getLoader().isDiffServiceDisabled()) {
                    if (diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)) {
                        AndroidCustomLogger.getInstance().logKeyValuePair("Current_Market_Version", currentMarketVersion + "");
                        AndroidCustomLogger.getInstance().log("Current_Market_Version : " + currentMarketVersion);
                        url = ServerConfig.TOTAL_DIFF_DATA_URL + url;
                    } else {
                        url = ServerConfig.STATIC_DIFF_DATA_URL + url;
                    }
                } else {
                    if (diffOp.equals(DiffOperation.GAME_START) || diffOp.equals(DiffOperation.LOCATION_SWITCH)) {
                        url = ServerConfig.USER_DIFF_DATA_URL + url;
                    } else if (diffOp.equals(DiffOperation.STATIC_ONLY)) {
                        url = ServerConfig.STATIC_DIFF_DATA_URL + url;
                        EventLogger.DIFF_REQUESTS.debug("STATIC URL Request :- " + url);
                    } else {
                        throw new RuntimeException("DatabaseLoader : Cannot Request Unknown Diff Operation : " + diffOp.name());
                    }
                }

                url += "&uasset_version=" + UserAssetRenderer.getUserAssetVersionPreference();
            }

            // The compression flags are added for every operation except STATIC_ONLY, neighbor
            // visits included.
            if (!diffOp.equals(DiffOperation.STATIC_ONLY)) {
                if (Config.FIRST_BORDER_DATA_COMPRESSED) {
                    url += ("&first_border_data_compressed=1");
                }
                if (Config.STATE_ACTIVITY_START_DATA_COMPRESSED) {
                    url += ("&state_activity_start_data_compressed=1");
                }
            }

            EventLogger.DIFF_REQUESTS.debug("Diff Operation:"+diffOp+" Diff URL :- " + url);
            return url;
        }
        return null;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and returns it as a string in the platform
     * default charset, closing both streams after a full read. An IOException is printed and
     * whatever was read so far is returned.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Loads user data from the bundled JSON file named by ServerConfig.LOCAL_JSON_FILE instead of
     * the server. The wrapper becomes User.userDataWrapper, its version becomes the market
     * version, and it is then written to the game DB and displayed.
     */
    public static void loadDBFromLocalFile(UserPreference prefs) {
        InputStream is;
        String jsonText = null;
        try {
            FileHandle fileHandle = Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE);
            is = fileHandle.read();
            jsonText = readTextFile(is);
            // parsed only to validate the JSON text
            new JSONObject(jsonText);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // Gson parsing runs whether or not the validation above threw.
        GameResponse<UserDataWrapper> response = (GameResponse<UserDataWrapper>) JsonWrapper.getInstance().fromJson(jsonText, new TypeToken<GameResponse<UserDataWrapper>>() {
        }.getType());
        UserDataWrapper wrapper = null;
        wrapper = response.jsonObject;
        User.userDataWrapper = wrapper;
        MarketVersion.updateMarketVersion(User.userDataWrapper.version);
        wrapper.update(GenericDbHelper.DbType.GAME_DB);
        wrapper.display();
    }


    /**
     * Decides whether the full-data URL is used instead of the user diff service. It is forced
     * true when Config turns the service off, SD-card copying is on, the game runs in desktop
     * mode, or the app store name matches the checked string. Otherwise a first-time play keeps
     * the service enabled. Else it is disabled by the game parameter equal to true, ignoring case,
     * or by updateDiffAtStart. Example: not first play, parameter at default false,
     * updateDiffAtStart true gives true.
     */
    public boolean isDiffServiceDisabled() {
        if (!Config.DIFF_SERVICE_ENABLED
                || (ServerConfig.COPY_DATABASE_TO_SDCARD)
                || (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP))
                || (KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("amazon"))) {
            return true;
        }
        if (isFirstTimePlay) {
            return false;
        }

        return GameParameter.GameParam.STATIC_DIFF_SERVICE_DISABLED.getValue("false").equalsIgnoreCase("true") ||
                (updateDiffAtStart && !isFirstTimePlay);
    }

    /**
     * Returns the wrapper's progress, or 0 before any wrapper is set.
     */
    public static int getProgress() {
        return (User.userDataWrapper == null) ? 0 : User.userDataWrapper.getProgress();
    }

    @Override
    public void onGameServerRequestFailure() {
        logAppLoadInitEvent();
    }

    /**
     * Drops the singleton; a reply later delivered to the old instance is ignored by the identity
     * check in onGameServerResponse.
     */
    public static void disposeOnFinish() {
        dbLoader = null;
    }

    /**
     * Fills User.profaneWordsMap from data/profaneWords only while the map is empty, one entry per
     * line. Lines are trimmed, blank ones are skipped, and each word maps to itself, so duplicates
     * collapse. If the file cannot be read, the text is empty and nothing is added.
     */
    public static void populateProfaneWordsList() {
        if(User.profaneWordsMap.isEmpty()) {
            String[] words = loadInternalFile("data/profaneWords").split("\n");
            for (String word:words) {
                word = word.trim();
                if(word.length() != 0) {
                    User.profaneWordsMap.put(word, word);
                }
            }
        }
    }

    /**
     * Reads a bundled internal file through libGDX as text; any exception is printed and the empty
     * string is returned instead.
     */
    public static String loadInternalFile(String filename) {
        String fileText = "";
        try {
            InputStream is;
            FileHandle fileHandle = Gdx.files.internal(filename);
            is = fileHandle.read();
            fileText = readTextFile(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileText;
    }
}
