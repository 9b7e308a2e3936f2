/*
 * Runs the game's whole lifecycle as a libGDX Game. render() moves a static GState machine one
 * step per frame: boot, database check, background initialization, the diff load, staged stage
 * setup, sprite-cache building and blocking asset loads, until ALL_LOADED. After that,
 * renderStages() steps a second SState machine through the first frames and then draws both stages
 * each frame. Pause, resume, location switches, neighbor visits and returning home set flags and
 * move gState to an entry state, so later frames redo only the needed part. Input reaches the UI
 * stage first and the game stage only if it goes unhandled. Load-timing events are measured from
 * loadingSince and loadTime, and are buffered while paused.
 */
package com.draviria.animaltown;

import static com.draviria.animaltown.util.BIParamBuilder.BIParam.ANDROID_ID;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.APP_VERSION;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.CREATION_TIME;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.DEVICE_ID;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.EMAIL;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.LEVEL;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.SESSION_KEY;
import static com.draviria.animaltown.util.BIParamBuilder.BIParam.USER_ID;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.tapjoy.ITapjoyTasks;
import com.draviria.animaltown.tapjoy.TapjoyEventManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.shaders.ShaderProgramFactory;
import com.draviria.core.stages.CustomSpriteBatch;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.core.ui.basic.TransformableTable;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.GameActions;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Serves as the libGDX entry point, the input processor installed in create(), and the click
 * listener for the exit popup. Most state is static, so it is shared with other classes and
 * outlives the dispose/create cycle that a location switch runs on this same instance.
 */
public class KiwiGame extends Game implements InputProcessor, IClickListener {
    /**
     * Game world stage, created by createFluidStage on the first STAGES_INIT step; until then it
     * is null, and paths that touch it (FUE quest id, keys, touches) rely on gState or
     * isGameStageInitialized having moved past setup.
     */
    public static FluidStage gameStage;
    /**
     * UI stage, created in create() before the loading screen, because LoadingScreen is built on
     * this stage's sprite batch.
     */
    public static FixedStage uiStage;

    public static final int BASETILE_SPRITE_CACHE_BUFFER_SIZE = 500;
    public static final int TILEACTOR_SPRITE_CACHE_BUFFER_SIZE = 2223;
    public static BaseAppBillingManager appBillingManager;
    private static KiwiGame gameInstance;
    public static IAnalyticsTracker analyticsTracker;
    private static CustomSkin skin;
    private static SpriteBatch spriteBatch;
    FPSLogger fpsLog;
    private FUEEventHandler mFUEEventHandler;
    /**
     * Set true only when create() runs outside a location switch or neighbor visit; the
     * load-timing BI events and the load-complete event are sent only while it is true.
     */
    public static boolean isCreatedFirstTime = false;
    private static final Random rand = new Random();

    /**
     * Identifies this run in BI events; the constructor either restores it from preferences after
     * a forced restart or builds it from the user or device ids plus the current epoch time.
     */
    public static String sessionKey;
    /**
     * loadingSince marks the start of the whole load, loadTime the end of the last logged load
     * step, and previousTime the step before it, all in the epoch units of
     * Utility.getCurrentEpochTime; resume() shifts all three by the paused time so pauses are not
     * counted.
     */
    public static long loadingSince;
    public static long loadTime;
    public static Queue<String> gameStateHistory;
    public static long previousTime;
    public static long pauseTime;
    /**
     * Load events held back while paused, keyed by event name, so buffering the same event twice
     * keeps only the later parameters; flushPendingLoadEvents sends and empties it.
     */
    private static Map<String, Map<String,String>> pendingBIEvents;
    private long traceEndTime;
    private boolean sessionStartFired = false;
    private boolean appLoadCompleteFired = false;
    public static boolean playerSegmentationNotifierCalled = false;

    /**
     * Boot and transition states for render(); each frame runs the case for the current state,
     * which may move to the next one, so the normal order is FIRST_RENDER, PRE_BOOT_INIT,
     * CHECK_AND_DOWNLOAD_DB, GAME_INIT_START, GAME_BOOT_INIT_COMPLETE, GAME_INIT_COMPLETE,
     * DIFF_LOADED, STAGES_INIT, SPRITE_CACHE_INIT, LOAD_ALL_BLOCKING_STUFF, ALL_LOADED.
     */
    public static enum GState {
        NONE, FIRST_RENDER, NO_SPACE_ERROR_CHECK, PRE_BOOT_INIT, CHECK_AND_DOWNLOAD_DB, GAME_INIT_START, GAME_INIT_START_DONE, GAME_BOOT_INIT_COMPLETE, GAME_INIT_COMPLETE, GAME_INIT_COMPLETE_VISITING_NEIGHBOR, GAME_INIT_COMPLETE_VISITING_LOCATION, DIFF_LOADED, DIFF_LOADED_VISTING_NEIGHBOR, DIFF_LOADED_VISTING_LOCATION, UPDATE_AVAILABLE, STAGES_INIT, RETURNING_HOME, BEFORE_RETURNING_HOME_LOCATION, RETURNING_HOME_LOCATION, RETURN_HOME_PROCESSING, SPRITE_CACHE_INIT, LOAD_ALL_BLOCKING_STUFF, ALL_LOADED, RESUMED, RESUMED_1, RESUMED_2, RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD, SHOW_LOADING_PROGRESSION, ;
    }


    /**
     * Steps renderStages() through the first three frames after loading; pause() sets it back to
     * SNONE so these frames run again after each resume.
     */
    public static enum SState {
        SNONE, FIRST_RENDER, SECOND_RENDER, THIRD_RENDER, AFTER_THIRD_RENDER, ;
    }

    /**
     * Volatile because the background runnable queued in initializeGame writes
     * GAME_BOOT_INIT_COMPLETE and GAME_INIT_COMPLETE from a worker thread, while render() reads
     * and writes it on the render thread.
     */
    public static volatile GState gState = GState.NONE;
    /**
     * Holds ALL_LOADED from a pause taken while fully loaded, which tells resume() to go through
     * RESUMED instead of reloading; THIRD_RENDER sets it back to NONE.
     */
    private static volatile GState previousState = GState.NONE;
    private static SState sState = SState.SNONE;

    /**
     * Polled in the GAME_INIT_COMPLETE states to detect that user data has arrived; set here only
     * in initdb() for local-store location switches, and cleared by transitions that need a fresh
     * load.
     */
    public static volatile boolean dataLoaded = false;
    public static volatile boolean daoInitialized = false;

    public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
    public static String connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();

    public static boolean isPaused = false;
    public static boolean wasDBDownloadedFromCDN = false;
    public static boolean wasCopiedFromServiceDB = false;
    public static IGoogleServiceListener googleServiceListener = null;

    public static long renderStartTimeInMillis = System.currentTimeMillis();

    public Color backgroundColor = new Color();

    public static IDeviceApplication deviceApp = null;
    public static NetworkMonitor networkMonitor = null;
    public static AnimalTownNotificationManager atNotificationManager = null;
    public static ServerSyncManager serverSyncManager = null;
    public static ITapjoyTasks tapjoyInstance = null;

    public static long pauseDuration = 0L;
    public static IntentSender intentSender = null;
    private int MAX_TRACE_TIME = 10 * 1000;

    // session variables
    public static long sessionStartTime = 0;
    /**
     * Server-side epoch time captured at pause; zero means no pause since the last app start,
     * which logAppStartEvents treats as a fresh session.
     */
    public static long sessionPauseTime = 0;
    public static long sessionLengthCumulative = 0;


    boolean tapjoyManagerIntialized = false;

    public static LoadingScreen loadingScreen = null;

    boolean controlKeyIsPressed = false;

    public static boolean newSession = false;

    public static boolean isGameDBUpgraded = false;
    private static boolean isFueActive = false;

    public static boolean isFueActive() {
        return isFueActive;
    }

    public static void setFueActive(boolean isFueActive) {
        KiwiGame.isFueActive = isFueActive;
    }

    /**
     * When turning FUE on, passes the quest id to the game stage's FUE handler, so gameStage must
     * already exist; turning it off leaves the stored quest id untouched.
     */
    public static void setFueActive(boolean isFueActive, String questId) {
        KiwiGame.isFueActive = isFueActive;
        if (isFueActive) {
    		gameStage.getFUEEventHandler().setFUEQuestID(questId);
        }
    }

    public static boolean isNetworkErrorFreeLoad = true;
    public static boolean isNeighborVillage = false;
    public static boolean isVisitingNeighbor = false;
    public static SocialNeighbor visitingNeighbor = null;
    public static boolean baseTilesInitialized = false;
    public volatile static boolean copyGameDbWithServiceDbOnNextSession = false;

    public static boolean isFocused = true;

    private static boolean isUiStageInitialized = false;
    private static boolean fireTaskafterDiffCall = false;

    public static boolean commonLibInitialized = false;

    /**
     * Loading-bar percentage for the current state.
     */
    public static int getProgress() {
        return getProgress(gState);
    }

    /**
     * Maps a state to a fixed percentage; STAGES_INIT is split by initializationIndex, so index 3
     * gives 55 and any index above 5 gives 70. States not listed, such as NONE,
     * GAME_INIT_START_DONE or the RESUMED states, fall to the default of 100.
     */
    public static int getProgress(GState state) {
        switch (state) {
            case FIRST_RENDER:
                return 0;
            case PRE_BOOT_INIT:
                return 3;
            case CHECK_AND_DOWNLOAD_DB:
                return 4;
            case GAME_INIT_START:
                return 5;
            case GAME_INIT_START_DONE:
                return 10;
            case GAME_BOOT_INIT_COMPLETE:
                return 15;
            case GAME_INIT_COMPLETE:
            case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
            case GAME_INIT_COMPLETE_VISITING_LOCATION:
                return 20;
            case DIFF_LOADED:
                return 35;
            case DIFF_LOADED_VISTING_NEIGHBOR:
                return 40;
            case DIFF_LOADED_VISTING_LOCATION:
                return 40;
            case UPDATE_AVAILABLE:
                return 40;
            case STAGES_INIT:
                switch (initializationIndex) {
                    case 0:
                        return 40;
                    case 1:
                        return 45;
                    case 2:
                        return 50;
                    case 3:
                        return 55;
                    case 4:
                        return 60;
                    case 5:
                        return 65;
                    default:
                        return 70;
                }
            case SPRITE_CACHE_INIT:
                return 70;
            case LOAD_ALL_BLOCKING_STUFF:
                return 75;
            case ALL_LOADED:
                return 100;
            default:
                return 100;
        }
    }

    /**
     * Short display name for the visited neighbor: a missing neighbor or missing name gives
     * "neighbor", and a name longer than 10 characters keeps its first 9 plus "..", so a
     * 12-character name becomes 11 characters.
     */
    public static String getVisitingNeighborUserName() {
        String name = "";
        if (visitingNeighbor != null) {
            name = visitingNeighbor.getNetworkUserName();
            if (name == null) {
                name = "neighbor";
            } else if (name.length() > 10) {
                name = name.substring(0, 9);
                name = name + "..";
            }
        } else {
            name = "neighbor";
        }
        return name;
    }

    /**
     * Restores or creates the session key and the load start time. When a forced restart saved
     * them in preferences (see checkAndRestartForClearData), they are carried over, so the BI
     * session and load timing span the restart.
     */
    public KiwiGame(IDeviceApplication _deviceApp) {
        deviceApp = _deviceApp;
        gameInstance = this;
        sessionKey = IUserPrefs.SESSION_KEY.getPrefsValue("", "");
        // No saved key: base it on the stored user id if there is one, otherwise on device id plus
        // Android id, then append the current epoch time so each launch gets a distinct key.
        if (sessionKey == null || sessionKey.equals("")) {
        	String userId = deviceApp.getPreference().getString("kiwi_user_id_007");
        	if (userId != null) {
        		sessionKey = userId;
        	} else {
        		sessionKey = deviceApp.getPreference().getDeviceId() + deviceApp.getPreference().getAndroidId();
        	}
        	sessionKey += Long.toString(Utility.getCurrentEpochTime());
        }
        // Clears the saved key at once, so a carried-over key applies to one launch only.
        IUserPrefs.SESSION_KEY.setPrefsValue("", "");
        // A non-zero saved LOAD_TIME means the load started before a restart; create() clears this
        // preference afterwards.
        long prefloadTime = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("", "0"));
        if(prefloadTime!=0){
        	loadingSince = prefloadTime;
        	loadTime = loadingSince;
        }else{
        	loadTime = Utility.getCurrentEpochTime();
        	previousTime = loadTime;
        }
        isStaticLocation = false;
    }



    /**
     * Created in initialize(), so getTimerObject returns null before that call.
     */
    private static Timer gameGenericTimer;

    /**
     * Stores the platform collaborators in static fields for use across the game; the sync manager
     * is set separately through setServerSyncManager.
     */
    public void initialize(BaseAppBillingManager _appBillingManager, ServerSyncManager _serverSyncManager, ITapjoyTasks _tapjoyInstance, IntentSender _intentSender, IAnalyticsTracker _analyticsTracker, IGoogleServiceListener _googleServiceListener) {
        gameGenericTimer = new Timer();
        appBillingManager = _appBillingManager;
        tapjoyInstance = _tapjoyInstance;
        intentSender = _intentSender;
        analyticsTracker = _analyticsTracker;
        googleServiceListener = _googleServiceListener;
        initDownloadManagerConfig();
    }

    /**
     * Must run before initNetworkConfig, which uses the server config. For production servers the
     * asset URL is read from game parameters before GameActions is initialized with the asset root
     * path.
     */
    public void setServerSyncManager(ServerSyncManager _serverSyncManager) {
        serverSyncManager = _serverSyncManager;
        ServerApi.setSyncManager(serverSyncManager);
        if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD || ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
            ServerConfig.readAssetURLFromGameparamsForProd();
        }
        GameActions.initialize(deviceApp.getContextObject(), AssetConfig.assetStorage.assetsRootPath, ServerConfig.isProduction(), AssetConfig.isHighResolution,"com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp");
        initNetworkConfig();
    }

    public void setPreferencesNotificationManager(UserPreference _userPreference, GameNotificationManager _gameNotificationManager, int notificationIcon ) {
        User.setUserPreferences(_userPreference);
        atNotificationManager = new AnimalTownNotificationManager(_gameNotificationManager, notificationIcon);
    }

    /**
     * Keeps an existing monitor, so calling this again after a location switch or refresh does not
     * replace the monitor other code already holds.
     */
    private void initNetworkConfig() {
        if(networkMonitor == null) {
            networkMonitor = new NetworkMonitorImpl();
        }
        Utilities.initNetworkConfig(networkMonitor, 250, 2, ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
    }

    private void initDownloadManagerConfig() {
        Utilities.initDownloadManagerConfig(250, 2);
    }

    /**
     * Touch events with a pointer index of 20 or more are ignored by the touch handlers.
     */
    public static final int MAX_NUM_TOUCHES = 20;

    /**
     * Runs at startup and again inside switchLocation() and refresh() after dispose(). It resets
     * the shared flags so render() starts again from FIRST_RENDER, then builds the UI stage and
     * shows the loading screen. The database loader and sound manager are created only outside
     * location switches and neighbor visits.
     */
    @Override
    public void create() {
        EventLogger.LOADING.debug("ON CREATE KiwiGame Start at:"+System.currentTimeMillis());
        EventLogger.K_LIFECYCLE.debug("Create at time " + System.currentTimeMillis());
        isFueActive = false;
        DisposeHandler.disposeBeforeCreate();

        Config.initialize();
        InsetSize.init();
        updateGameState(Config.StateAction.CREATE);

        resetAllFlags();

        // If the constructor already took the load start from preferences, only the preference is
        // cleared; otherwise both load timers start now.
        long prefloadTime = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("", "0"));
        if(prefloadTime!=0)
        	IUserPrefs.LOAD_TIME.setPrefsValue("", "0");
        else
        	loadTime = loadingSince = Utility.getCurrentEpochTime();

        previousTime = loadTime;


        //Set the main Game Object
        com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.BOTTOM);

        AssetConfig.isCIMEnabled = true;

        TextureAsset.initialize(new MissingAssetHandler(), deviceApp.isFirstTimePlay());
        UiAsset.bootInitialize();
        mFUEEventHandler = new FUEEventHandler();
        createFixedStage();
        loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());
        setScreen(loadingScreen);

        // During switchLocation() isLocationSwitch is still true here, because checkPause clears
        // it only after the switch returns, so the database loader and sound manager from the
        // first creation are kept.
        if (!isLocationSwitch && !isVisitingNeighbor) {

            isCreatedFirstTime = true;
            DatabaseLoader databaseLoader = DatabaseLoader.getLoader();
            databaseLoader.initialize();
            AssetConfig.soundManager = new SoundManager();

        }
        TransformableTable.setGlobalTransformProvider(new ShrinkExpandClickEffect());
        Gdx.input.setInputProcessor(this);


        Gdx.app.debug("TIMESTAMP (CREATE END) : ", ""+System.currentTimeMillis());
        EventLogger.LOADING.debug("ON CREATE KiwiGame End at:"+System.currentTimeMillis());
        backgroundColor.set(Config.CURRENT_LOCATION.backgroundColor);
        // Set again because dispose() clears gameInstance just before create() runs in a location
        // switch or refresh.
        gameInstance = this;
    }

    public void setLogLevel(){
    	Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
    }

    // Tracks last maintenance time for periodic maintenance.
    private static long lastMaintanenceTime = renderStartTimeInMillis;

    /**
     * Runs once per frame on the render thread. It first runs queued CustomRunnables, which is how
     * work posted from worker threads reaches this thread. Then, unless paused, it draws the
     * current screen and advances gState by at most one step. Many states only poll a condition
     * and stay put until it holds.
     */
    @Override
    public void render() {
        CoreConfig.deltaTime = Gdx.graphics.getDeltaTime();
        renderStartTimeInMillis = System.currentTimeMillis();
        CustomRunnable.runQ();

        if(!checkPause()) {
            super.render();

            switch (gState) {
                case FIRST_RENDER:
                case NONE:
                    // The first frame only draws the loading screen; boot work begins on the next
                    // frame.
                    gState = GState.PRE_BOOT_INIT;
                    break;
                case PRE_BOOT_INIT:
                    preBootInitialize();
                    gState = GState.CHECK_AND_DOWNLOAD_DB;
                    break;
                case CHECK_AND_DOWNLOAD_DB:
                    // Stays in this state frame after frame until the device app reports that a
                    // database connection may be opened.
                    if (deviceApp.getCanInitDbConnection()) {
                        gState = GState.GAME_INIT_START;
                    }
                    break;
                case GAME_INIT_START:
                    // initializeGame sets GAME_INIT_START_DONE right away, which has no case
                    // below, so frames idle until its background runnable sets
                    // GAME_BOOT_INIT_COMPLETE.
                    initializeGame();
                    break;
                case GAME_BOOT_INIT_COMPLETE:
                    // Starts UI stage setup and the diff call on the render thread while the
                    // worker thread is still finishing game initialization.
                    initializeGame2();
                    break;
                case GAME_INIT_COMPLETE:
                    // Calls initializeGame2 every frame until the diff data arrives and dataLoaded
                    // becomes true.
                    if (dataLoaded) {
                        gState = GState.DIFF_LOADED;
                    } else {
                        initializeGame2();
                    }
                    break;
                case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
                    if (dataLoaded) {
                        gState = GState.DIFF_LOADED_VISTING_NEIGHBOR;
                    } else {
                        initializeGame2();
                    }
                    break;
                case GAME_INIT_COMPLETE_VISITING_LOCATION:
                    if (dataLoaded) {
                        gState = GState.DIFF_LOADED_VISTING_LOCATION;
                    } else {
                        initializeGame2();
                    }
                    break;
                case DIFF_LOADED:
                    // This case does not change gState itself; each frame it installs the UI
                    // creator helper while the loading screen is active and runs the update-popup
                    // check.
                    if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE) {
                        UICreatorContainer.setUiCreatorHelper(UICreatorHelper.getInstance());
                    }
                    UpdateManager.getInstance().checkAndShowUpdatePopUp();

                    break;
                case DIFF_LOADED_VISTING_NEIGHBOR:
                    // Switches both stages to the neighbor's town, then marks the shown town as a
                    // neighbor village, which LOAD_ALL_BLOCKING_STUFF and RETURN_HOME_PROCESSING
                    // check later.
                    uiStage.onVisitingNeighbor();
                    gameStage.onVisitingNeighbor();
                    uiStage.onVisitingNeighborGUE();
                    isVisitingNeighbor = false;
                    isNeighborVillage = true;
                    gState = GState.SPRITE_CACHE_INIT;
                    break;
                case DIFF_LOADED_VISTING_LOCATION:
                    gameStage.onVisitingLocation();
                    uiStage.onVisitingLocation();
                    gState = GState.SPRITE_CACHE_INIT;
                    break;
                case STAGES_INIT:
                    // Stage setup waits while the loading screen still shows its logo; after that,
                    // each frame runs one initializeStages step.
                    if (loadingScreen.currentState != LoadingScreen.ScreenState.LOGO) {
                        initializeStages();
                    }
                    break;
                case SPRITE_CACHE_INIT:
                    // Static locations skip sprite-cache building and only set up the camera.
                    if(isStaticLocation){
                        gState = GState.LOAD_ALL_BLOCKING_STUFF;
                        testStartStaticLocation();
                        break;
                    }
                    // updateCache returns true once the cache is complete; until then each frame
                    // also advances the asset loaders, so both make progress together.
                    if (gameStage.updateCache()) {
                        gState = GState.LOAD_ALL_BLOCKING_STUFF;
                        SpriteCacheManager.onGameLoadingComplete();
                    } else {
                        updateLoaders();
                    }
                    break;
                case LOAD_ALL_BLOCKING_STUFF:
                    // Moves on only when textures and sounds are fully loaded and no worker tasks
                    // remain. A neighbor village only resumes sound, while the home town also runs
                    // the bonus and sale checks.
                    if (updateLoaders() && WorkerPool.getInstance().isDone()) {
                        gState = GState.ALL_LOADED;
                        if(isNeighborVillage) {
                            AssetConfig.soundManager.resumeAll();
                        } else if (!isVisitingNeighbor) {
                            // The daily bonus and the features and sales are checked once the town is up.
                            User.checkAndShowBonus();
                            SaleSystem.check();
                        }
                    }
                    break;
                case ALL_LOADED:
                    clearScreen();
                    // The loading screen stays up while loading, switching or visiting until its
                    // progress bar completes; during that time only the screen is drawn and the
                    // stages are skipped.
                    if (loadingScreen.currentState != LoadingScreen.ScreenState.INACTIVE) {
                        if((loadingScreen.currentState == LoadingScreen.ScreenState.LOADING
                                || loadingScreen.currentState == LoadingScreen.ScreenState.SWITCHING
                                || loadingScreen.currentState == LoadingScreen.ScreenState.VISITING) && !loadingScreen.isProgressComplete()){
                            super.render();
                            break;
                        }
                        loadingScreen.hide();
                    }
                    renderStages();
                    break;
                case RESUMED:
                    // RESUMED waits one frame, RESUMED_1 restores stages and session state, and
                    // RESUMED_2 waits for the loaders before returning to ALL_LOADED.
                    gState = GState.RESUMED_1;
                    break;
                case RESUMED_1:
                    resumeProcessing();
                    gState = GState.RESUMED_2;
                    break;
                case RESUMED_2:
                    if (updateLoaders()) {
                        gState = GState.ALL_LOADED;
                    }
                    break;
                case RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD:
                    // A resume before the neighbor's data arrived simply re-enters the polling
                    // state for the neighbor visit.
                    gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
                    break;
                case RETURNING_HOME:
                    gState = GState.RETURN_HOME_PROCESSING;
                    break;
                case RETURN_HOME_PROCESSING:
                    // onReturningHome runs once, because the flag is cleared; later frames only
                    // poll the texture manager until it finishes loading.
                    if (isNeighborVillage) {
                        isNeighborVillage = false;
                        gameStage.onReturningHome();
                        uiStage.onReturningHome();
                    }
                    if (TextureAsset.getAssetManager().update()) {
                        gState = GState.SPRITE_CACHE_INIT;
                    }
                    break;
                case BEFORE_RETURNING_HOME_LOCATION:
                    // Entered from switchLocationStatic when the target is the default location;
                    // both stages are reset in one frame, then textures are polled as for
                    // returning home.
                    uiStage.onReturningToDefaultLocation();
                    gameStage.onReturningToDefaultLocation();
                    gState = GState.RETURNING_HOME_LOCATION;
                    wasLocationSwitched = false;
                    break;
                case RETURNING_HOME_LOCATION:
                    if (TextureAsset.getAssetManager().update()) {
                        gState = GState.SPRITE_CACHE_INIT;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Adds the user's score in the first challenge quest as "teamchallengepoints". The value is -1
     * when there is no such quest, when the current server time is outside the quest's user start
     * and end times, or when no TeamChallenge entry exists for the quest id.
     */
    private void addTeamChallengePoints(Map<String, String> extraParams) {
        Quest teamChallengeQuest = Quest.getFirstChallengeQuest();
        long userTeamChallengePoints = -1;
        if (null == teamChallengeQuest) {
            userTeamChallengePoints = -1;
        } else {
            final long curTime = Utility.getCurrentEpochTimeOnServer();
            if (teamChallengeQuest.getSpecialTime("userStartTime") <= curTime && teamChallengeQuest.getSpecialTime("userEndTime") >= curTime) {
                if (TeamChallenge.teamChallenges != null && TeamChallenge.teamChallenges.get(teamChallengeQuest.id) != null) {
                    TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(teamChallengeQuest.id);
                    userTeamChallengePoints = teamChallenge.getUserScore(Integer.parseInt(User.getUserId()));
                }

            } else {
                userTeamChallengePoints = -1;
            }
        }
        extraParams.put("teamchallengepoints", "" + userTeamChallengePoints);
    }

    /**
     * Called by libGDX and also from switchLocation() and refresh(). It logs the closing balance,
     * records pause times, pauses stages and sound, and schedules reminders. It also sends
     * resources, forces a sync, and cancels the social refresh timers.
     */
    @Override
    public void pause() {
        EventLogger.K_LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.PAUSE);

        // Log the closing balance sheet event only after all assets and the diff call are loaded.
        if (gState == GState.ALL_LOADED) {
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put(Resource.ENERGY.getName(), "" + User.getResourceCount(Resource.ENERGY));
            addTeamChallengePoints(extraParams);
            EventManager.logClosingBalanceSheetEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER),
                    User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", extraParams);
        }

        sState = SState.SNONE;
        // Only a pause taken while fully loaded is remembered; a pause during loading leaves
        // previousState as it was, so resume() does not take the RESUMED path.
        if (gState == GState.ALL_LOADED)
            previousState = gState;

        mFUEEventHandler.onGamePause();

        pauseTime = Utility.getCurrentEpochTime();

        sessionPauseTime = com.draviria.core.utility.Utility.getMainGame().getCurrentEpochTimeOnServer();
        logAppLoadPauseEvent();
        // Allows logSessionStartEvents to fire again after the next app start.
        sessionStartFired = false;
        if (isGameStageInitialized) {
            if (gameStage != null) {
                gameStage.pause();
            }
            if (uiStage != null) {
                uiStage.pause();
            }
        }

        AssetConfig.soundManager.pauseAll();
        // A location switch runs pause() internally; reminders and notifications are scheduled
        // only for a real pause, and only once user data is loaded.
        if (!isLocationSwitch) {
            if (atNotificationManager != null && dataLoaded) {
                atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
                atNotificationManager.scheduleGamePreProgNotification(-1, User.getUserPreferences());
                EnergySystem.getInstance().scheduleNotification();
            }
        }
        isPaused = true;
        if (!isLocationSwitch) {
            if (networkMonitor != null && !networkMonitor.isConnectionError() && gState == GState.ALL_LOADED) {
                // server hasn't been disposed yet and we dont have any connection error
                ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
            }
        }
        if (serverSyncManager != null) {
            serverSyncManager.forceSync();
        }

        if (User.getUserPreferences() != null)
            User.getUserPreferences().put("session_end_time", "" + System.currentTimeMillis());

        // The social refresh flag is set only when the pause is not caused by a location switch or
        // by another activity started from the game.
        if (User.getUserPreferences() != null && !isLocationSwitch && !deviceApp.getOtherActivityStartedFlag()) {
            User.getUserPreferences().put("refresh_user_social_data", "true");
            User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis() / 1000);
        }

        // Synchronized on the shared list because other threads may add timers to it while they
        // are being cancelled here.
        synchronized (ATKiwirefreshNotifications.timers) {
            for (Timer t : ATKiwirefreshNotifications.timers) {
                t.cancel();
            }
        }
        super.pause();
        Log.d("OTHERACTIVITYSTART", deviceApp.getOtherActivityStartedFlag()+"");
        copyGameDbWithServiceDbOnNextSession = false;
    }

	/**
	 * Reports how far loading got when the app was paused, only on a first creation and not while
	 * a forced CDN database download is pending. Example: loadingSince=1000, loadTime=1030,
	 * now=1045 gives load_time_so_far 45 and delta_time_from_last_step 15.
	 */
	private void logAppLoadPauseEvent() {
        	if (isCreatedFirstTime && !IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false)) {
        		long deltatime = Utility.getCurrentEpochTime()-loadTime;
        		long loadTimeSoFar = Utility.getCurrentEpochTime()-loadingSince;
        	BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
        	biParamBuilder.set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID)
						  .set(USER_ID, CREATION_TIME, SESSION_KEY, LEVEL)
						  .setExtraParam("load_time_so_far", Long.toString(loadTimeSoFar))
						  .setExtraParam("delta_time_from_last_step", Long.toString(deltatime))
						  .setExtraParam("load_interruption_flag", connectionErrorTypeForBI);
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_pause", biParamBuilder.getExtraParams());
            }
	}

    /**
     * Starts the switch only when the location's files are present; otherwise
     * isStaticLocationFilesPresent has already queued the download popup.
     */
    public void checkAndStartStaticLocation(String location){
        boolean isValodationSuccessFull = isStaticLocationFilesPresent(location);
        if(isValodationSuccessFull){
            KiwiGame.isStaticLocation = true;
            Config.CURRENT_STATIC_LOCATION = location;
            deviceApp.switchLocation(GameLocation.STATIC);
        }
    }

    /**
     * Checks that both the marker file and "<location>.tmx" resolve under "scenes/<location>/";
     * for location "farm" the map is "scenes/farm/farm.tmx". If either is missing it returns false
     * and shows the assets-downloading popup.
     */
    public boolean isStaticLocationFilesPresent(String location){
        boolean retVal = true;
        String path = "scenes/" + location + "/";
        String markerFile = path + Config.MARKER_FILE_NAME;

        FileHandle tmxPathHandle = GameAssetManager.assetResolver.resolve(markerFile, false);
        if (tmxPathHandle == null) {
            retVal = false;
        }

        //Verify the Header File
        FileHandle mapLayoutHandle = GameAssetManager.assetResolver.resolve(path + location + ".tmx", false);
        if (mapLayoutHandle == null) {
            retVal = false;
        }

        if(!retVal) {
            PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(location));
        }

        return retVal;
    }

    /**
     * Sets up the camera for a static location in the first SPRITE_CACHE_INIT frame: zoom 1.5,
     * ortho reset, then centered. If a bound-helper asset has an actor, the camera pans to the
     * first one instead.
     */
    public void testStartStaticLocation(){
        GameParameter.showSnowOnIsoSpace = false;
        OrthographicCamera camera = (OrthographicCamera) gameStage.getCamera();
        camera.zoom = 1.5f;
        gameStage.baseTileGroup.setDefaultTileType(TileActor.TileType.LAND);
        camera.setToOrtho(false);
        gameStage.updateCamera();
        gameStage.centerGameScreen();
        AssetCategory category = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
        List<UserAsset> boundedHelpers = null;
        if(category != null){
           boundedHelpers = UserAsset.getUserAssetForCategory(category);
        }
        if(boundedHelpers!= null && boundedHelpers.size()>0 && boundedHelpers.get(0).associatedActor != null) {
            gameStage.panToActor(boundedHelpers.get(0).associatedActor, 0);
        }else{
            gameStage.centerGameScreen();
        }
    }

    /**
     * Logs the focus change and updates isFocused, which shouldPlaySound returns. Sound resumes
     * only on focus gain while fully loaded; any other change pauses it.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        EventLogger.K_LIFECYCLE.debug("Window Focus changed to " + hasFocus + " at time " + System.currentTimeMillis());
        if (hasFocus) {
            updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_ON);
        } else
            updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_OFF);
        isFocused = hasFocus;

        if (AssetConfig.soundManager != null) {
            if (hasFocus && gState == GState.ALL_LOADED)
                AssetConfig.soundManager.resumeAll();
            else
                AssetConfig.soundManager.pauseAll();
        }
    }

    /**
     * Chooses the resume path from the state saved at pause, then shifts the load timers by the
     * time spent paused. Example: paused at 100 and resumed at 130 adds 30 to loadTime,
     * loadingSince and previousTime, so the pause does not count as loading time.
     */
    @Override
    public void resume() {

        EventLogger.K_LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.RESUME);
        if (previousState == GState.ALL_LOADED) {
            gState = GState.RESUMED;
        } else if (gState == GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR) {
            gState = GState.RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD;
        }
        isPaused = false;
        if (pauseTime > 0)
        {
        	if (isCreatedFirstTime) {
        		loadTime += Utility.getCurrentEpochTime()-pauseTime;
        		loadingSince += Utility.getCurrentEpochTime()-pauseTime;
				previousTime += Utility.getCurrentEpochTime()-pauseTime;
        	} else {
        		loadTime = Utility.getCurrentEpochTime();
        	}

            if (!isLocationSwitch) {
                pauseDuration = Utility.getCurrentEpochTime() - pauseTime;
            }
        }
        pauseTime = 0;
        super.resume();

        // A connection error from before the pause is cleared on resume: the error popup is hidden
        // and syncing restarts.
        if (!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)) {
            networkMonitor.hideConnectionErrorPopup();
            serverSyncManager.resume(true);
        }

        if (User.getUserPreferences() != null) {
            User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis() / 1000);
            User.getUserPreferences().put("maxpushnotificationdaily", "0");
        }

        ContentBundle.updateLiveBundles();
    }

    /**
     * Runs on the RESUMED_1 frame. It cancels pending notifications and resumes the stages if they
     * were set up and data is loaded. If the time since sessionPauseTime exceeds
     * sessionResumeThreshold, the cumulative session length and EventManager state are reset. An
     * exit popup left open is closed.
     */
    private void resumeProcessing() {
        Gdx.app.debug("Resume Processing", "Time "+System.currentTimeMillis());
        if (atNotificationManager != null) {
            atNotificationManager.cancelAllNotifications();
        }

        if (isGameStageInitialized && dataLoaded) {
            if (gameStage != null) {
                gameStage.resume();
            }
            if (uiStage != null) {
                uiStage.resume();
            }
        }

        isPaused = false;
        long currentTime = System.currentTimeMillis() / 1000L;
        if ((currentTime - sessionPauseTime) > GameParameter.sessionResumeThreshold) {
            KiwiGame.sessionLengthCumulative = 0;
            EventManager.reset();
        }

        PopUp exitGamePopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (exitGamePopup != null)
            exitGamePopup.stash(false);

        Gdx.app.debug("Resume Processing", "END Time "+System.currentTimeMillis());

    }

    /**
     * Both stages are drawn with the single sprite batch from getSpriteBatch and share the one FUE
     * event handler.
     */
    private void createFixedStage() {
        EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
        uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true, getSpriteBatch());
        uiStage.setFUEEventHandler(mFUEEventHandler);
    }

    private void createFluidStage() {
        gameStage = new FluidStage(Config.viewportWidth, Config.viewportHeight, true, getSpriteBatch());
        gameStage.setFUEEventHandler(mFUEEventHandler);
    }

    public static KiwiGame getInstance() {
        return gameInstance;
    }

    /**
     * Advances each asset manager by one step and returns true only when textures and sounds both
     * report finished on this call. Sounds are also updated while textures are still loading, so
     * sounds are not held back. Example: textures done but sounds still loading gives false.
     */
    private boolean updateLoaders() {
        boolean loaded = false;
        if (!TextureAsset.getAssetManager().update()) {
            SoundAsset.getSoundAssetManager().update();
        } else {
            if (SoundAsset.getSoundAssetManager().update()) {
                loaded = true;
            }
        }
        return loaded;
    }

    /**
     * Progress of stage setup across frames; initializationIndex also selects the STAGES_INIT
     * percentage in getProgress.
     */
    private static boolean isGameStageInitialized = false;
    private static int initializationIndex = 0;

    /**
     * Spreads stage setup over several frames. The first call creates the game stage; each later
     * call advances the loaders and passes the current index to gameStage.afterInitialize until
     * that reports completion. Completion drops the user data wrapper, moves to SPRITE_CACHE_INIT
     * and logs the asset-render event. Each call raises the index, so the bar shows 45, 50, 55 and
     * so on.
     */
    public void initializeStages() {
        if (initializationIndex == 0 && !isGameStageInitialized) {

            EventLogger.LOADING.debug("Stages init Start at:"+System.currentTimeMillis());
            createFluidStage();
            initializationIndex++;
        } else {
            updateLoaders();
            afterInitializeGameStage();
            initializationIndex++;
            if (isGameStageInitialized) {
                User.userDataWrapper = null;
                EventLogger.LOADING.debug("Stages init END at:"+System.currentTimeMillis());
                gState = GState.SPRITE_CACHE_INIT;
                logClientAssetRendererEvent();
            }
        }
    }

	/**
	 * Logs the time since the previous load step. While paused the event is buffered; otherwise
	 * events buffered earlier are sent first.
	 */
	private void logClientAssetRendererEvent() {
		if (isCreatedFirstTime) {
			previousTime = loadTime;
			loadTime = Utility.getCurrentEpochTime();
			long deltatime = loadTime-previousTime;
			BIParamBuilder biParamBuilder = new BIParamBuilder(User.getUserPreferences());
			biParamBuilder.set(DEVICE_ID, EMAIL, APP_VERSION, ANDROID_ID)
					      .set(USER_ID, CREATION_TIME, SESSION_KEY, LEVEL)
					      .setExtraParam("delta_time_from_last_step", Long.toString(deltatime))
					      .setExtraParam("load_interruption_flag", connectionErrorTypeForBI)
					      .setExtraParam("asset_count", Integer.toString(Asset.assetCount));
			if (isPaused) {
				bufferPendingLoadEvent("client_asset_render", biParamBuilder.getExtraParams());
			} else {
				flushPendingLoadEvents();
				EventManager.logLoadingEvents(User.getUserPreferences(), "client_asset_render", biParamBuilder.getExtraParams());
			}
		}
	}

    /**
     * Once gameStage.afterInitialize returns true, it is not called again.
     */
    private void afterInitializeGameStage() {
        if (!isGameStageInitialized) {
            isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
        }
    }


    /** Does period updates that don't need to be done each frame. */
    private void doPeriodicMaintanence() {
        // Uses the frame start time, so unused textures are freed at most once per
        // PERIODIC_MAINTANANCE_TIME milliseconds; it is called only after the third rendered
        // frame.
        long currentTime = KiwiGame.renderStartTimeInMillis;
        if (currentTime - lastMaintanenceTime >= Config.PERIODIC_MAINTANANCE_TIME) {
            lastMaintanenceTime = KiwiGame.renderStartTimeInMillis;
            TextureAsset.disposeUnusedTextures();
        }
    }

    /**
     * Draws both stages each frame once loading is done, and before that runs one-time work for
     * the first three frames through sState. The first frame logs app and location start events,
     * the second finishes stage setup and resumes sound, and the third resets previousState. Later
     * frames run sound updates and periodic maintenance.
     */
    public void renderStages() {

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        switch (sState) {
            case SNONE:
            case FIRST_RENDER:
                EventLogger.LOADING.debug("Before First Render Starts at:"+System.currentTimeMillis());
                gameStage.firstRender();
                uiStage.firstRender();

                // Seconds since the last load step, cast to int for the location start and metrics
                // events.
                int gameLoadTime = (int) (Utility.getCurrentEpochTime() - loadTime);

                // Start events are skipped after a location switch, since they were already sent
                // for this session.
                if (!wasLocationSwitched) {
                	logAppStartEvents();

                }

                // After a resume, previousState still holds ALL_LOADED until the third frame, so
                // the location start event is logged only for a real load that changed location.
                if (previousState != GState.ALL_LOADED && Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION) {
                	EventManager.logLocationStartEvent(User.getUserPreferences(), gameLoadTime, User.getLevel(Resource.XP),
                			(int) sessionStartTime, Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());
                	EventManager.logMetricsEvent(-1, new ServerResponseData(), 0, -1, -1, gameLoadTime, -1);
                }

                sState = SState.SECOND_RENDER;
                if (!tapjoyManagerIntialized) {
                    TapjoyEventManager.getInstance(true);
                    tapjoyManagerIntialized = true;
                }
                EventLogger.LOADING.debug("Before First Render Ends at:"+System.currentTimeMillis());
                break;
            case SECOND_RENDER:
                EventLogger.LOADING.debug("Before Second Render Starts at:"+System.currentTimeMillis());
                if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                    UserExpansion.debugThings();
                }

                deviceApp.afterFirstRender();

                gameStage.secondRender();
                uiStage.secondRender();

                if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
                    DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
                }

                AssetConfig.soundManager.resumeAll();
                sState = SState.THIRD_RENDER;
                EventLogger.LOADING.debug("Before Second Render Ends at:"+System.currentTimeMillis());

                break;
            case THIRD_RENDER:
                previousState = GState.NONE;
                sState = SState.AFTER_THIRD_RENDER;
                RateAppPopupInternal.checkAndGiveReward();
                break;
            case AFTER_THIRD_RENDER:

                if (newLocation == GameLocation.DEFAULT) {
                    GameActions.render();
                }
                break;
            default:
                break;
        }
        if(sState.equals(SState.AFTER_THIRD_RENDER))
            AssetConfig.soundManager.updateAll();
        if (sState == SState.AFTER_THIRD_RENDER) {
            doPeriodicMaintanence();
        }
    	// Forced batch mode is set on every frame. Once commonLibInitialized is set,
    	// rand.nextInt(10) returns 0 to 9 and only 9 passes, so about one frame in ten releases it
    	// after the game stage is drawn.
    	serverSyncManager.setForcedBatchMode(true);
    	gameStage.act(Gdx.graphics.getDeltaTime());
    	// Cached sprites are drawn before gameStage.draw, so stage actors appear on top of them;
    	// static locations draw no cache.
    	if (gameStage.objectsGroup.isVisible() && !isStaticLocation) {
    		SpriteCacheManager.draw();
    	}
        if (commonLibInitialized && rand.nextInt(10) > 8) {
            serverSyncManager.setForcedBatchMode(false);
        }

    	gameStage.draw();

        uiStage.act(Gdx.graphics.getDeltaTime());
        uiStage.draw();

        if (Config.DEBUG) {
            Table.drawDebug(uiStage);
            Table.drawDebug(gameStage);

        }
        if (Config.SHOW_STATS) {
            uiStage.drawStats();
        }
    }

    /**
     * Fills the screen with the current location's background color; it is used while paused and
     * in the ALL_LOADED frames.
     */
    private void clearScreen() {
        Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r, Config.CURRENT_LOCATION.backgroundColor.g, Config.CURRENT_LOCATION.backgroundColor.b, Config.CURRENT_LOCATION.backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    private void preBootInitialize() {
        deviceApp.preBootInitialize();
    }

    /**
     * Counts calls to initializeGame since the last resetAllFlags; any call after the first only
     * reports an exception.
     */
    private static int initializeGameCount = 0;

    /**
     * Starts game initialization. On the render thread it builds the skin and the UI and tiled
     * assets, sets GAME_INIT_START_DONE so the next frame does not call it again, and starts
     * blocking texture loads. A worker task does the boot and game initialization and advances
     * gState when each part succeeds.
     */
    private void initializeGame() {
        initializeGameCount++;
        if (initializeGameCount > 1) {
        	if(deviceApp != null) {
                 AndroidCustomLogger.getInstance().handleException(new Exception("Initialize Game is called mutiple times : " + initializeGameCount));
        	}
        } else {
        getSkin();	//Initialize skin

        gState = GState.GAME_INIT_START_DONE;
        UiAsset.initialize();
        GameTiledAsset.initialize();
        WorkerPool.getInstance().setRunnable(new CustomRunnable() {

            @Override
            public void run() {
                EventLogger.LOADING.debug("INIT GAME Start at:"+System.currentTimeMillis());
                readTransparencyData();
                if (Config.DEBUG)
                    EventLogger.LOADING.debug("Transparency data loaded start:"+System.currentTimeMillis());


                User.checkAndGetUserId();
                // GAME_BOOT_INIT_COMPLETE is set between the two device calls so render() can
                // begin UI setup and the diff call while the second, longer initialization
                // continues. If either call returns false, gState is not advanced by this task.
                if (deviceApp.bootInitializeGame(wasLocationSwitched)) {
                    QuestDialog.DiffWidth.populateLookup();
                    EventLogger.LOADING.debug("UiAsset Init Start at:"+System.currentTimeMillis());
                    gState = GState.GAME_BOOT_INIT_COMPLETE;
                    EventLogger.LOADING.debug("GAME BOOT INIT GAME Complete at:"+System.currentTimeMillis());
                    Thread.yield();
                    if (deviceApp.initializeGame(wasLocationSwitched)) {
                        // Reads the device model and release version from the user preferences to
                        // decide whether the sound pool may be used, before the sound manager is
                        // given the list of sounds.
                        String deviceModel = User.getUserPreferences().getDeviceModel();
                        String releaseVersion = User.getUserPreferences().getReleaseVersion();
                        SoundManager.disableSoundPoolForUnsupportedDevices(deviceModel, releaseVersion);

                        if (atNotificationManager != null)
                            atNotificationManager.cancelAllNotifications();
                        deviceApp.initDb();
                        UserGameSettings.initialize();
                        AssetConfig.soundManager.initialize(SoundList.getAllSoundNames());
                        gState = GState.GAME_INIT_COMPLETE;
                        EventLogger.LOADING.debug("INIT GAME Done at:"+System.currentTimeMillis());
                    }
                }
            }
        });
        TextureAsset.initBlockingAssetsLoading();
        }
    }

    /**
     * Called every frame while waiting for user data. It keeps finishing UI stage setup and
     * advancing the loaders, and once initdb() has started the diff task it runs the post-diff
     * setup. fireTaskafterDiffCall makes that setup run once per game creation; disposeOnFinish
     * clears it.
     */
    private void initializeGame2() {
        if (!isUiStageInitialized) {
            isUiStageInitialized = uiStage.afterInitialize(0);
        }
        updateLoaders();
        //here is diff call happening
        if (initdb() && !fireTaskafterDiffCall) {
            if (Config.DEBUG)
                EventLogger.LOADING.debug("Task fire after Diff Start:"+System.currentTimeMillis());
            // Runs in this order: the game DAO first, then the game parameters and the location's
            // asset states are cached, then the library and the assets that depend on diff data.
            GenericDbHelper.initDao(GenericDbHelper.DbType.GAME_DB);
            GameParameter.setGameParamsDBObjectInCache();
            AssetState.setAssetStateOBjectInDBCache(Config.CURRENT_LOCATION);
            FluidStage.initializeKiwiLibrary(User.getUserPreferences());
            UiAsset.initializeAssetOnDiffCall();
            if (Config.DEBUG)
                EventLogger.LOADING.debug("Task fire after Diff End:"+System.currentTimeMillis());
            fireTaskafterDiffCall = true;
        }
    }

    public static boolean areStagesInitialized() {
        return isGameStageInitialized;
    }

    /**
     * Handles hardware and debug keys. With left Control held, arrows zoom, F1 to F3 switch
     * location, R rebuilds the game, S simulates the power button and F turns quests off. Back and
     * Backspace take effect only after stage setup.
     */
    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            case Input.Keys.HOME:
                deviceApp.onHomePressed();
                break;
            case Input.Keys.CONTROL_LEFT:
                controlKeyIsPressed = true;
                break;
            case Input.Keys.DPAD_UP:
                if (controlKeyIsPressed) {
                    gameStage.deltaZoomIn();
                }
                break;
            case Input.Keys.DPAD_DOWN:
                if (controlKeyIsPressed) {
                    gameStage.deltaZoomOut();
                }
                break;
            case Input.Keys.F:
                if (controlKeyIsPressed) {
                    QAConsole.setQuests("off");
                }
                break;
            case Input.Keys.F1:
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.SNOW);
                }
                break;
            case Input.Keys.F2:
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.DEFAULT);
                }
                break;
            case Input.Keys.F3:
                if (controlKeyIsPressed) {
                    switchLocation(GameLocation.ATLANTIS);
                }
                break;
            case Input.Keys.R:
                if (controlKeyIsPressed) {
                    refresh();
                }
                break;
            case Input.Keys.S:
                if (controlKeyIsPressed) {
                    deviceApp.onPowerButtonPressed();
                }
                break;
            case Input.Keys.BACKSPACE:

            // Backspace falls through to Back. If a web-view popup is open it is only stashed.
            // Otherwise popups get the key first, then an active purchase, inventory or edit mode
            // is ended; only if none applies is the exit popup shown.
            case Input.Keys.BACK:
                if (isGameStageInitialized) {
                    if (deviceApp.getPopUpVisibility() > 0) {
                        deviceApp.stashWebView();
                    } else {
                        {
                            deviceApp.stashWebView();
                            boolean retVal = false;
                            if (keycode == Input.Keys.BACK) {
                                retVal = PopupGroup.getInstance().onBackPressed();
                            } else {
                                retVal = PopupGroup.getInstance().onBackSpacePressed();
                            }

                            if (!retVal) {
                                if (gameStage != null) {
                                    if (gameStage.purchaseMode) {
                                        // Remove the actor from game and reset context selection actor.
                                        if (gameStage.contextSelectedActor != null)
                                            gameStage.removeActor(gameStage.contextSelectedActor);
                                        gameStage.stopPurchaseMode();
                                        // This break leaves the whole switch, so ending a mode
                                        // does not also open the exit popup.
                                        break;
                                    } else if (gameStage.inventoryMode) {
                                        gameStage.stopInventoryMode();
                                        break;
                                    } else if (gameStage.editMode) {
                                        gameStage.stopEditMode();
                                        break;
                                    }
                                }
                                uiStage.showExitPopUp(this);
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * While paused, frames only clear the screen. A pending location switch is done here on the
     * render thread, and its create() clears isPaused so the next frame resumes the state machine.
     */
    private boolean checkPause() {
        if(isPaused) {
            clearScreen();
            if(isLocationSwitch){
                switchLocation();
                isLocationSwitch = false;
            }
        }
        return isPaused;
    }

    /**
     * Runs a full teardown and rebuild on this same instance: pause, dispose, garbage collection,
     * then create(). The location fields and loading-screen state are set after create(), because
     * create() builds a new LoadingScreen and the loading code reads the new location. A switch to
     * or from STATIC uses its own loading-screen state.
     */
    private void switchLocation() {
        updateGameState(Config.StateAction.SWITCH_LOCATION);
        AndroidCustomLogger.getInstance().logKeyValuePair("LOCATION_SWITCHING", ((isLocationSwitch)?"true":"false"));
        String locationCrumb = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;
        AndroidCustomLogger.getInstance().log(locationCrumb);
        loadTime = System.currentTimeMillis() / 1000L;
        if (Config.ENABLE_LOCAL_STORE_USER_DATA)
            User.userData.onLocationSwitch();
        pause();
        dispose();

        long gcStartTime = Utility.getCurrentEpochTimeMillis();
        deviceApp.forceGarbageCollector();
        long gcEndTime = Utility.getCurrentEpochTimeMillis();

        EventLogger.GARBAGE_COLLECTOR.debug("Time Take by GC : "+(gcEndTime - gcStartTime));

        create();
        Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
        Config.CURRENT_LOCATION = newLocation;
        loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;
        Config.setUpZoomLevels();
        if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC) || Config.PREVIOUS_LOCATION.equals(GameLocation.STATIC)) {
            loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING_STATIC_LOCATION;
        }

        TextureAsset.onLocationSwitch();
        wasLocationSwitched = true;
    }

    /**
     * Instance fields, so they keep their values across the dispose/create cycle of a location
     * switch; isLocationSwitch stays true until checkPause finishes the switch.
     */
    public boolean isLocationSwitch = false;
    private GameLocation newLocation = GameLocation.DEFAULT;
    public boolean wasLocationSwitched = false;

    /**
     * Switches location without dispose or create. Visible and scheduled popups are dropped, the
     * sprite cache is cleared and the stages are paused. gState then goes to
     * BEFORE_RETURNING_HOME_LOCATION for the default location and to
     * GAME_INIT_COMPLETE_VISITING_LOCATION for any other.
     */
    private void switchLocationStatic() {
        updateGameState(Config.StateAction.SWITCH_LOCATION);
        AndroidCustomLogger.getInstance().logKeyValuePair("LOCATION_SWITCHING", ((isLocationSwitch)?"true":"false"));
        String locationCrumb = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;
        AndroidCustomLogger.getInstance().log(locationCrumb);
        loadTime = System.currentTimeMillis() / 1000L;
        if (Config.ENABLE_LOCAL_STORE_USER_DATA)
            User.userData.onLocationSwitch();


        if(PopupGroup.getInstance().hasVisiblePopup()) {
            PopupGroup.getInstance().stashVisiblePopups();
        }
        PopupGroup.getInstance().clearScheduledPopUpQueue();
        dataLoaded = false;
        SpriteCacheManager.disposeCache();

        Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
        Config.CURRENT_LOCATION = newLocation;
        loadingScreen.currentState = LoadingScreen.ScreenState.SWITCHING;

        TextureAsset.onLocationSwitch();
        wasLocationSwitched = true;

        gameStage.switchLocation();
        isPaused = false;

        if (isGameStageInitialized) {
            gameStage.pause();
            uiStage.pause();
        }


        //Dispose the UI screens
        DisposeHandler.disposeOnSocialVisiting();

        dataLoaded = false;
        SpriteCacheManager.disposeCache();
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            gState = GState.BEFORE_RETURNING_HOME_LOCATION;
        } else {
            gState = GState.GAME_INIT_COMPLETE_VISITING_LOCATION;
        }

    }

    public static boolean isStaticLocation = false;

    /**
     * Starts a neighbor visit without rebuilding the game. The first visit from home saves the
     * home user data and border counter. The neighbor is removed from the remaining list, the
     * stages are paused, screens and the sprite cache are disposed, and visit parameters go to the
     * network layer. render() then polls dataLoaded in GAME_INIT_COMPLETE_VISITING_NEIGHBOR.
     */
    public void visitNeighbour(SocialNeighbor neighbor) {
        Config.CURRENT_LOCATION = GameLocation.DEFAULT;
        if (!isNeighborVillage) {
            User.userData.onVisitingNeighbor();

        }

        if (!isNeighborVillage) {
            updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_HOME);
            UserExpansion.storeBorderUserAssetIdCounter();

            EventLogger.K_LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId);
            AndroidCustomLogger.getInstance().logKeyValuePair("Visiting Neighbor", "" + neighbor.networkUserId);
            AndroidCustomLogger.getInstance().log("Visiting Neighbor " + neighbor.networkUserId);
        } else {
            // Visiting from a neighbor's village reads visitingNeighbor for logging, which the
            // previous visit has set.
            updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
            EventLogger.K_LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: " + neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
            AndroidCustomLogger.getInstance().logKeyValuePair("Visiting Neighbor", neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
            AndroidCustomLogger.getInstance().log("Visiting Neighbor " + neighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
        }

        // The remaining-neighbors list is built once per trip from all neighbors; returnHome
        // clears it so the next trip starts a new list.
        if (ActiveModeHud.remainingNeighborsToVisit == null) {
            ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.getAllNeighbors());
        }

        ActiveModeHud.remainingNeighborsToVisit.remove(neighbor);
        visitingNeighbor = neighbor;


        isVisitingNeighbor = true;

        if (isGameStageInitialized) {
            gameStage.pause();
            uiStage.pause();
        }
		DisposeHandler.disposeOnSocialVisiting();


        dataLoaded = false;
        loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;

        SpriteCacheManager.disposeCache();

        Utilities.initializeFriendVisitParams( ""+visitingNeighbor.userId, ServerConfig.getBatchProcessUrlByGameId( visitingNeighbor.gameId));

        AssetConfig.soundManager.pauseAll();
        gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
    }

    /**
     * Leaves a neighbor's village without rebuilding. It clears the trip's neighbor list, pauses
     * the stages, disposes visit screens, restores the home border counter and clears the sprite
     * cache. It then sets RETURNING_HOME, which reloads textures and rebuilds the cache.
     */
    public void returnHome() {
        updateGameState(Config.StateAction.RETURNING_HOME_AFTER_VISIT);
        if (visitingNeighbor != null) {
            EventLogger.K_LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis() + " Returning home from Neighbor: " + visitingNeighbor.networkUserId);
            AndroidCustomLogger.getInstance().logKeyValuePair("Returning home from Neighbor", "" + visitingNeighbor.networkUserId);
            AndroidCustomLogger.getInstance().log("Returning home from Neighbor" + visitingNeighbor.networkUserId);
        } else {
            EventLogger.K_LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis() + " Returning home from Neighbor: " + "Null");
            AndroidCustomLogger.getInstance().logKeyValuePair("Returning home from Neighbor ", "Null");
            AndroidCustomLogger.getInstance().log("Returning home from Neighbor Null");
        }


        ActiveModeHud.remainingNeighborsToVisit = null;

        if (isGameStageInitialized) {
            gameStage.pause();
            uiStage.pause();
        }


        DisposeHandler.disposeOnSocialVisiting();

        UserExpansion.restoreBorderUserAssetIdCounter();

        SpriteCacheManager.disposeCache();


        loadingScreen.currentState = LoadingScreen.ScreenState.VISITING;
        gState = GState.RETURNING_HOME;

    }

    /**
     * Only queues a switch: it stores the target and sets isPaused and isLocationSwitch, and the
     * next frame's checkPause does the work. Switching to DEFAULT drops the static flag and clears
     * the stage's cache. A static switch updates the location's prefixes and notifies the cache
     * manager.
     */
    public void switchLocation(GameLocation newLocation) {
        this.newLocation = newLocation;
        isLocationSwitch = true;
        isPaused = true;
        BaseTile.baseTiles.clear();
        DisposeHandler.disposeOnVisitingLocation();
        if (this.newLocation.toString().equals(GameLocation.DEFAULT.toString())) {
            isStaticLocation = false;
            gameStage.cacheManager.clear();
        }
        if(isStaticLocation){
            newLocation.updateCategoryPrefix();
            newLocation.updatePrefix();
            gameStage.cacheManager.onSwitchLocation();
        }
    }

    /**
     * Rebuilds the game in place with Control+R. Unlike a location switch, it runs the full finish
     * disposal, including skin and location reset. It also clears the stage setup progress so
     * stages are created again.
     */
    private void refresh() {
        uiStage.clear();
        gameStage.clear();
        pause();
        dispose();
        disposeOnDestroy();
        isGameStageInitialized = false;
        isUiStageInitialized = false;
        initializationIndex = 0;
        create();
    }

    /**
     * Menu toggles the settings popup once stages are set up; releasing left Control ends the
     * Control key combinations used in keyDown.
     */
    @Override
    public boolean keyUp(int keycode) {
        switch (keycode) {
            case Input.Keys.MENU:
                if (isGameStageInitialized) {
                    if (!PopUpCallOuts.isSettingsActive()) {
                        PopUpCallOuts.showSettings();
                    } else {
                        PopUpCallOuts.stashSettings();
                    }
                }
                break;

            case Input.Keys.CONTROL_LEFT:
                controlKeyIsPressed = false;
                break;
        }
        return false;
    }

    /**
     * Typed characters are ignored until fully loaded; the UI stage gets them first and the game
     * stage only if the UI did not use them.
     */
    @Override
    public boolean keyTyped(char character) {
        boolean uiStageKeyTyped = false;
        if(gState != GState.ALL_LOADED)
            return uiStageKeyTyped;

        uiStageKeyTyped = uiStage.keyTyped(character);
        if (!uiStageKeyTyped)
            uiStageKeyTyped = gameStage.keyTyped(character);

        return uiStageKeyTyped;
    }

    /**
     * Not part of the input processor interface this class uses; always returns false.
     */
    public boolean touchMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * Runs the full finish disposal for a real exit, clearing skins and base-tile state and
     * returning to the default location.
     */
    public static void disposeOnDestroy() {
        disposeOnFinish(false);
    }

    /**
     * Called by libGDX and inside switchLocation() and refresh(). Pause timings are cleared only
     * on a real dispose, so a location switch keeps them; a switch runs the finish disposal here
     * with islocationSwitch true. gameInstance is cleared until the next create().
     */
    @Override
    public void dispose() {
        deviceApp.dispose();
        EventLogger.K_LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
        updateGameState(Config.StateAction.DISPOSE);
        mFUEEventHandler = null;


        if (!isLocationSwitch && atNotificationManager != null)
            atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);

        if (Config.STORE_TRANSPARENCY_DATA) {
            try {
                GameAssetManager.writeTransparencyDataToFile("transparencydata.ser");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BaseTile.baseTiles.clear();
        AndroidCustomLogger.getInstance().log("Dispose called at time: " + System.currentTimeMillis());
        super.dispose();
        if (!isLocationSwitch) {
            pauseTime = 0;
            sessionPauseTime = 0;
            pauseDuration = 0;
        }

        if (isLocationSwitch) {
            disposeOnFinish(isLocationSwitch);
        }
        gameInstance = null;
    }

    /**
     * Called from create() so every creation starts from FIRST_RENDER with stage setup and load
     * flags reset; fireTaskafterDiffCall is reset separately in disposeOnFinish.
     */
    private static void resetAllFlags() {
        dataLoaded = false;
        isPaused = false;
        isGameStageInitialized = false;
        isUiStageInitialized = false;
        initializationIndex = 0;
        isNeighborVillage = false;
        isVisitingNeighbor = false;
        isNetworkErrorFreeLoad = true;
        gState = GState.FIRST_RENDER;
        previousState = GState.NONE;
        sState = SState.SNONE;
        initializeGameCount = 0;
        isGameDBUpgraded = false;
        commonLibInitialized = false;
    }

    /**
     * While there is a connection error or an update is pending, touches go only to the UI stage,
     * so its popups stay usable. Otherwise touches are handled only when fully loaded: UI stage
     * first, then the game stage if the UI did not take the touch.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        boolean uiStageTouchDown = false;
        if (pointer < MAX_NUM_TOUCHES) {
            if (((networkMonitor != null && networkMonitor.isConnectionError()) || gState == GState.UPDATE_AVAILABLE) && uiStage != null) {
                uiStageTouchDown = uiStage.touchDown(x, y, pointer, button);
            } else if (gState.equals(GState.ALL_LOADED)) {
                uiStageTouchDown = uiStage.touchDown(x, y, pointer, button);
                if (!uiStageTouchDown)
                    uiStageTouchDown = gameStage.touchDown(x, y, pointer, button);
            }
        }
        return uiStageTouchDown;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        boolean uiStageTouchUp = false;
        if (pointer < MAX_NUM_TOUCHES) {
            if (((networkMonitor != null && networkMonitor.isConnectionError()) || gState == GState.UPDATE_AVAILABLE) && uiStage != null) {
                uiStageTouchUp = uiStage.touchUp(x, y, pointer, button);
            } else if (gState.equals(GState.ALL_LOADED)) {
                uiStageTouchUp = uiStage.touchUp(x, y, pointer, button);
                if (!uiStageTouchUp)
                    uiStageTouchUp = gameStage.touchUp(x, y, pointer, button);
            }
        }
        return uiStageTouchUp;
    }

    /**
     * Drags are handled only when fully loaded, UI stage first; unlike touchDown and touchUp,
     * there is no exception for connection errors.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
    	boolean uiStageTouchDragged = false;
        if (pointer < MAX_NUM_TOUCHES && gState.equals(GState.ALL_LOADED)) {
            uiStageTouchDragged = uiStage.touchDragged(x, y, pointer);
            if(!uiStageTouchDragged)
                uiStageTouchDragged = gameStage.touchDragged(x, y, pointer);
        }
        return uiStageTouchDragged;
    }

    public static boolean isDiffCallBackGroundTaskCompleted() {
        return fireTaskafterDiffCall;
    }

	/**
	 * Starts the diff task once the client user id differs from the default id; before that it
	 * returns false and initializeGame2 tries again next frame. The operation is LOCATION_SWITCH
	 * after a switch, NEIGHBOR_VISIT during a visit, and GAME_START otherwise.
	 */
	private boolean initdb() {
		boolean started = false;
        if (!User.getClientSideUserId().equalsIgnoreCase(User.DEFAULT_USER_ID_STRING))
        {
        	// With local user data stored, a location switch reuses the loaded data and marks it
        	// loaded at once; other loads set the market update flag instead.
        	if(Config.ENABLE_LOCAL_STORE_USER_DATA) {
        		if(loadingScreen.isSwitchingLocation()) {
        			User.userDataWrapper = User.userData;
                    dataLoaded = true;
        		} else {
        			ServerConfig.UPDATE_MARKET = true;
        		}}
			if (connectionErrorType == ConnectionErrorType.NO_ERROR) {
				serverSyncManager.resume(true);
			}
        	DatabaseLoader databaseLoader = DatabaseLoader.getLoader();
        	if(wasLocationSwitched) {
				databaseLoader.checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
			}else if(isVisitingNeighbor) {
				databaseLoader.checkAndFireDiffTask(DatabaseLoader.DiffOperation.NEIGHBOR_VISIT);
			} else {
				databaseLoader.checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
			}
			started = true;
        }
        return started;
    }

    private boolean checkRestartCondition = false;

    /**
     * Forces a restart with a CDN database download for new or cleared-data users once enough time
     * has passed since the market version. It returns true only when the restart is triggered. The
     * check is skipped for this instance once it has passed the time threshold; while elapsed time
     * is still below the threshold, later calls check again.
     */
    boolean checkAndRestartForClearData() {
        if (checkRestartCondition) {
            return false;
        }
        long currentMarketVersion = MarketVersion.getMarketVersion();
        long currentTime = System.currentTimeMillis() / 1000;
        // Treats the market version as epoch seconds; elapsed is the current time in seconds minus
        // that value.
        long elapsedTime = currentTime - currentMarketVersion;
        long startAfter = GameParameter.clearDataDbDownloadStartAfter;

        GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
        // The game parameter replaces the default and is given in days, so 1.5 becomes 1.5 * 86400
        // = 129600 seconds.
        if (param != null) {
            // parameter value is in days, converted to seconds
            float noOfdays = Float.parseFloat(param.value);
            startAfter = (long) (noOfdays * 24 * 60 * 60);
        }


        if (elapsedTime < startAfter) {
            return false;
        }

        if (deviceApp.isNewUserOrClearDataCase()) {
            boolean isFirstTime = User.getBooleanPreference("kiwi_first_time_007", false);
            if (!isFirstTime) {
                // Saves the CDN download flag, the load start and the session key so the next
                // launch's constructor and create() continue the same load timing and BI session.
                IUserPrefs.FORCE_CDN_DB_DOWNLOAD.setPrefsValue("", true);
                IUserPrefs.LOAD_TIME.setPrefsValue("", Long.toString(loadTime));
                IUserPrefs.SESSION_KEY.setPrefsValue("", sessionKey);
                deviceApp.forceRestart();
                return true;
            }
        }
        checkRestartCondition = true;
        return false;
    }

    /**
     * Creates the purchase transaction table and loads pending transactions, only after a first
     * creation has set isCreatedFirstTime.
     */
    public static void handleUnprocessedTransactions() {
        Log.d("IAP_V3 - KiwiGame","\n handleUnprocessedTransactions called");
        if (isCreatedFirstTime) {
            GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
            PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        }
    }



    public static Timer getTimerObject() {
        return gameGenericTimer;
    }

    public BaseAppBillingManager getAppBillingManager() {
        return appBillingManager;
    }

    /**
     * Handles buttons whose listener is this game: Yes on the exit popup hides it and starts the
     * exit thread, Close only hides it, and the HUD location button asks the device app to return
     * to the default location.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetIdEnum = (WidgetId)widgetId;
        switch (widgetIdEnum) {
            case YES_BUTTON:
                uiStage.hideExitPopUp();
                startExitThread();
                break;
            case CLOSE_BUTTON:
                uiStage.hideExitPopUp();
                break;
            case HUD_SWITCH_LOCATION_BUTTON:
                deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            default:
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    public static void startExitThread() {
        new ExitThread().start();
    }

    /**
     * Waits 100 ms before asking the device app to exit; an interrupted sleep is printed and the
     * exit still happens.
     */
    private static class ExitThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            deviceApp.exit();
        }
    }

    public static void downloadGameAssets(String subFolderName, String finalFileName, String urlTail, int priority, int downloadId, boolean onDemand) {
        deviceApp.downloadAssets(downloadId, subFolderName, finalFileName, urlTail, priority, onDemand);
    }

    public void restartNotificationManager( GameNotificationManager notificationManager, int notificationIcon) {
        atNotificationManager = new AnimalTownNotificationManager(notificationManager, notificationIcon);
    }

    /**
     * Builds the skin on first use from the skin files that IntlUtils selects;
     * processLanguageSwitch clears the field so the next call rebuilds it for the new language.
     */
    public static CustomSkin getSkin() {
        if (skin == null) {
            IntlUtils.updateSkinVariables();
        	skin = new CustomSkin(Gdx.files.internal(IntlUtils.SKIN_FILE), Gdx.files.internal(IntlUtils.SKIN_IMAGE_FILE));
        }
        return skin;
    }

    /**
     * Keeps a short history of lifecycle actions with timestamps and sends each to the crash
     * logger. The head is removed only when more than 10 entries exist, so the queue grows to 11
     * and stays there.
     */
    private static void updateGameState(Config.StateAction action) {
        if (gameStateHistory == null)
            gameStateHistory = new LinkedList<String>();

        if (gameStateHistory.size() > 10) {
            gameStateHistory.remove();
        }

        gameStateHistory.add(System.currentTimeMillis()+": "+action.toString());
        AndroidCustomLogger.getInstance().log("Game State History : "+ System.currentTimeMillis() + ": " + action.toString());
    }

    /**
     * Shuts down worker pools, shaders, BI buffers, the sprite cache and the shared sprite batch.
     * On a location switch it keeps the skin, base-tile state, current locations and the DAO flag,
     * so the rebuilt game reuses them.
     */
    private static void disposeOnFinish(boolean islocationSwitch) {
        WorkerPool.isGameExited = true;
        CustomRunnable.isGameExited = true;
        WorkerPool.disposeOnFinish();
        CustomRunnable.disposeOnFinish();
        ShaderEffectsLoader.onExit();
        ShaderProgramFactory.onExit();

        wasDBDownloadedFromCDN = false;
        wasCopiedFromServiceDB = false;
        connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();
        if (pendingBIEvents != null) {
            pendingBIEvents.clear();
            pendingBIEvents = null;
        }


        if(!islocationSwitch) {
            baseTilesInitialized = false;
            CustomSkin.disposeOnFinish();
            if (skin != null) {
                skin.dispose();
                skin = null;
            }
        }
        SpriteCacheManager.disposeCache();

        DisposeHandler.disposeOnFinish(islocationSwitch);

        if (!islocationSwitch) {
            Config.CURRENT_LOCATION = GameLocation.DEFAULT;
            Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
            daoInitialized = false;
        }
        KiwiGame.isFueActive = false;

        // getSpriteBatch creates a new batch on the next call, which happens when create() builds
        // the UI stage.
        if(spriteBatch != null)
            spriteBatch.dispose();
        spriteBatch = null;
        fireTaskafterDiffCall = false;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    public static class DBSecurityException extends Exception{
        private static final long serialVersionUID = 1L;

        public DBSecurityException(String message){
            super(message);
        }
    }

    /**
     * Sends the start-of-play events on the first rendered frame. A session start is logged when
     * there was no pause or the pause exceeded sessionResumeThreshold. Example with threshold 1800
     * and a pause at 1000: starting at 3000 gives 2000, which resets the cumulative length, logs a
     * session start and sets newSession.
     */
    public void logAppStartEvents(){
    	 if (ServerConfig.SEND_ACTION_TO_SERVER) {

             sessionStartTime = Utility.getCurrentEpochTimeOnServer();
             long currentTime = sessionStartTime;
             if ((currentTime - sessionPauseTime) > GameParameter.sessionResumeThreshold) {
                 KiwiGame.sessionLengthCumulative = 0;
             }

         	if(sessionPauseTime == 0 || (currentTime - sessionPauseTime) > GameParameter.sessionResumeThreshold) {
					logSessionStartEvents();
         	}

         	// Uses >= while the checks above use >, so a gap of exactly the threshold sets
         	// newSession without resetting the session length or logging a session start.
         	if(sessionPauseTime != 0 && ((currentTime - sessionPauseTime) >= GameParameter.sessionResumeThreshold))
        	{
				newSession = true;
        	}
         	else
         	{
         		newSession = false;
         	}
         	sessionPauseTime = 0;

         	EventManager.logAppStartEvent(User.getUserPreferences(), -1, User.getLevel(Resource.XP), (int)sessionStartTime);

         	Map<String, String> extraParams = new HashMap<String, String>();
         	extraParams.put(Resource.ENERGY.getName(), "" + User.getResourceCount(Resource.ENERGY));
         	EventManager.logBalanceSheetEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER),
             		User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER),
             		User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", extraParams);
         	// A start from a notification is reported once and the flag is cleared, so later
         	// starts in the same process are not counted as clicks.
         	if (Config.fromNotification) {
 				EventManager.logNotificationEvent(Config.notificationType, Config.notificationSubType, Config.notificationTitle, "clicked",
 						Config.notificationId, User.getUserPreferences());
 				Config.fromNotification = false;
 			}
             if (isCreatedFirstTime) {
                 long totalLoadTime = Utility.getCurrentEpochTime()-loadingSince;
                 if (Config.DEBUG)
                     EventLogger.GAME_START.debug("Game Load Time: " + totalLoadTime + " secs");
                 // Load times above MAXIMUM_ACCEPTABLE_LOADING_TIME are replaced by
                 // IGNORE_LOADING_TIME_LIMIT in the event.
                 if (totalLoadTime <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME) {
                     // log Loading info event
                     logAppLoadCompleteEvent(User.getUserPreferences(), (int)totalLoadTime, User.getLevel(Resource.XP), (int)sessionStartTime, null);
                 } else {
                     logAppLoadCompleteEvent(User.getUserPreferences(), Config.IGNORE_LOADING_TIME_LIMIT, User.getLevel(Resource.XP), (int)sessionStartTime, null);
                 }
             }


             EventManager.reset();
         }
     }

    /**
     * Sends the load-complete event at most once per instance. The loadTime parameter is the total
     * load duration, while KiwiGame.loadTime is the step timer that is moved forward to compute
     * delta_time_from_last_step. Buffered load events are sent first; the metrics event is tagged
     * network_error when the load had network errors.
     */
    private void logAppLoadCompleteEvent(UserPreference userPreferences, int loadTime, int level, int startTime, Map<String, String> extraParams) {
    	if (ServerConfig.SEND_ACTION_TO_SERVER && !appLoadCompleteFired) {
			previousTime = KiwiGame.loadTime;
			KiwiGame.loadTime = Utility.getCurrentEpochTime();
			long deltatime = KiwiGame.loadTime-previousTime;
			if (extraParams == null) {
				extraParams = new HashMap<String, String>();
			}
			extraParams.put("session_key", sessionKey);
			extraParams.put("delta_time_from_last_step", Long.toString(deltatime));
        	flushPendingLoadEvents();
    		EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), loadTime, level, startTime, extraParams);

    		if (isNetworkErrorFreeLoad) {
				EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1);
    		} else {
                Map<String, String> extras = new HashMap<String, String>();
                extras.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
                EventManager.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1, extras);
    		}
				appLoadCompleteFired = true;
    	}
	}

	/**
	 * Logs at most one session start until pause() clears sessionStartFired.
	 */
	private void logSessionStartEvents(){
    		if(!sessionStartFired){
				EventManager.logSessionStartEvent(User.getUserPreferences(), null);
				sessionStartFired = true;
    		}
      }

    /**
     * Posts the loading description onto the render-thread queue, since this may be called from
     * the database worker.
     */
    public void onDbUpgrade() {
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                loadingScreen.showLoadingDesc();
            }
        });
    }

    public static void setRunnable(Runnable run) {
        CustomRunnable.setRunnable(run);
    }

    /**
     * True queues the runnable for the next render frame; false wraps it in a CustomRunnable for
     * the worker pool.
     */
    public static void setRunnable(Runnable run, boolean runInUIThread) {
        if(runInUIThread) {
            CustomRunnable.setRunnable(run);
        } else {
            CustomRunnable runnable = new CustomRunnable() {
                @Override
                public void run() {
                    run.run();
                }
            };
            WorkerPool.getInstance().setRunnable(runnable);
        }
    }

    public static boolean shouldPlaySound() {
    	return isFocused;
    }

    /**
     * Stops sending actions to the server at once. Then, on the render thread, it logs the
     * record's hash details, reports a DBSecurityException and shows the breach popup. The cast
     * requires the record to be a VerifiableDaoEnabled.
     */
    public static void onSecurityError(final IVerifiable verifiable) {
        ServerConfig.SEND_ACTION_TO_SERVER = false;
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                String errorString = "Verification failed " + ((VerifiableDaoEnabled) verifiable).getMD5HashString() + "\n -----" + VerifiableDaoEnabled.md5(((VerifiableDaoEnabled) verifiable).getMD5HashString()) +
                        "\n-----" + String.valueOf(verifiable.getClass()) + verifiable.toString();
                EventLogger.DATABASE.debug("Got security error with errorString as " + errorString);
                AndroidCustomLogger.getInstance().handleException(new DBSecurityException("Verification failed:" + String.valueOf(verifiable.getClass())));

                DBSecurityBreachPopup popup = new DBSecurityBreachPopup();
                PopupGroup.getInstance().addPopUp(popup);
            }
        });
    }

    public static void processLanguageSwitch() {
        skin = null;
    }

    /**
     * Detects the render thread by name, matching either the Android GL thread or the LWJGL
     * desktop thread.
     */
    public static boolean isGLThread() {
    	Thread thread = Thread.currentThread();
    	return thread.getName().contains("GLThread") || thread.getName().contains("LWJGL");
    }

	@Override
	public void doubleClick(IWidgetId widgetId) {

	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Events with the same name replace earlier ones, so only the latest parameters of each event
	 * are kept.
	 */
	public static void bufferPendingLoadEvent(String eventName, Map<String, String> extraParams) {
		if (pendingBIEvents == null) {
			pendingBIEvents = new HashMap<String, Map<String, String>>();
		}
		pendingBIEvents.put(eventName, extraParams);
	}

	/**
	 * Sets the events server URL preference to the default if it is missing, then sends every
	 * buffered event. The map is a HashMap, so the send order does not follow the buffering order.
	 */
	public static void flushPendingLoadEvents() {
		if (pendingBIEvents != null) {
			UserPreference userPreferences = User.getUserPreferences();
			String eventsURL = userPreferences.getString("events_server_url", null);
			if (eventsURL == null) {
				userPreferences.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
			}
			for (Map.Entry<String, Map<String,String>> entry : pendingBIEvents.entrySet()) {
				EventManager.logLoadingEvents(userPreferences, entry.getKey(), entry.getValue());
			}
			pendingBIEvents.clear();
		}
	}

	/**
	 * Lets the sprite cache tell loading-time updates from in-game updates.
	 */
	public static SpriteCacheManager.CacheMode getCacheMode() {
		return (gState == GState.ALL_LOADED) ? SpriteCacheManager.CacheMode.GAME_PLAY : SpriteCacheManager.CacheMode.GAME_LAUNCH;
	}
    /**
     * Created lazily and shared by both stages; disposeOnFinish disposes it and clears the field,
     * so the next create() builds a new one.
     */
    private SpriteBatch getSpriteBatch(){
        if(spriteBatch == null){
            spriteBatch = new CustomSpriteBatch();
        }
        return spriteBatch;
    }

	/**
	 * Runs on the worker thread at the start of game initialization and loads the transparency
	 * data that dispose() writes, when STORE_TRANSPARENCY_DATA is on; read errors are printed and
	 * loading continues.
	 */
	public void readTransparencyData(){
		System.currentTimeMillis();
		if (Config.STORE_TRANSPARENCY_DATA) {
			try {
				GameAssetManager.readTransparencyDataToFile("transparencydata.ser");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * True when the device's dpi is at or below GameParameter.dpiTrhesoldStaticLocation.
     */
    static boolean isShittyDevice(){
        return deviceApp.getDpi() <= GameParameter.dpiTrhesoldStaticLocation;
    }
}
