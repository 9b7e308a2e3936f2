/*
 * Maps the game_params table through ORMLite and turns its key/value rows into process-wide
 * settings held in public static fields, most of which start at a hard-coded default.
 * initializeOnCreate walks the GameParam keys in a fixed order and fetches each row with
 * AssetHelper.getGameParameter. It parses the text value as an int, long, float, flag, comma list
 * or a yyyy-MM-dd kk:mm:ss timestamp and overwrites the matching static; a missing row leaves the
 * field as it was. Some results are also pushed out to IUserPrefs, the device app and the game's
 * own Config class. GameParam supplies the keys plus typed getters with fallbacks for on-demand
 * reads, and the two sale-time getters re-read their rows on every call.
 * setGameParamsDBObjectInCache fills a temporary list that initializeOnCreate later empties and
 * drops.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.util.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * An instance is one persisted row: an id, a unit, a text value and a version. Everything static
 * is derived configuration shared by the whole process, so a value written by initializeOnCreate
 * is seen by every reader without needing an instance.
 */
@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {

	/**
	 * Primary key of the row, stored in column game_param_id. GameParam.getKey and the prefixed
	 * form in getValue(prefix, ...) produce the strings handed to AssetHelper.getGameParameter
	 * when a row is looked up by this id.
	 */
	@DatabaseField(id = true, columnName = "game_param_id")
	public String id;
	/**
	 * Not read by any parsing in this class; its only use here is as part of the text built by
	 * getMD5HashString.
	 */
	@DatabaseField
	public String unit;
	/**
	 * Raw text for every parameter, whatever its type. Numbers, flags, lists and timestamps are
	 * all parsed out of this string by the readers below. Timestamp values may be wrapped in
	 * single quotes, because every date reader strips them before parsing.
	 */
	@DatabaseField
	public String value;
	/**
	 * Persisted with the row but not consulted by any method in this class.
	 */
	@DatabaseField
	public int version;
	/**
	 * Holds the same text as the columnName on the id field, so queries built from this constant
	 * address the primary key column.
	 */
	public static String ID_COLUMN = "game_param_id";

	/**
	 * Replaced by the integer in the PRE_PROGRAM_TRIGGER_PARAM row. If that row is present but not
	 * a plain integer, parsing throws and the rest of initializeOnCreate is skipped.
	 */
	public static int preProgramTriggerParamValue = 2;
	/**
	 * Taken as-is from PRE_PROGRAM_SALE_DURATION with no unit conversion, unlike the download and
	 * diff timers, which are converted from days or hours.
	 */
	public static long preProgramDuration = 0;
	public static long preProgramDurationTimeUnit = 86400; // 1day in seconds
	public static long preProgramFeatureAndSaleDurationTimeUnit = 3600; //1hour in seconds
	/**
	 * Epoch seconds parsed from SALE_START_TIME and left at 0 until such a row is parsed. The
	 * other start/end pairs below that come from timestamp rows follow the same rule.
	 */
	public static long saleStartTime = 0;
	public static long saleEndTime = 0;
	public static long holidayStartTime = 0;
	public static long holidayEndTime = 0;
	public static long resourceSaleStartTime = 0;
	public static long resourceSaleEndTime = 0;
	/**
	 * Private cache that only getTapJoySaleStartTime and getTapJoySaleEndTime write to. They
	 * return it as it stands when the row is missing or does not parse, so the first failing call
	 * returns 0.
	 */
	private static long tapjoySaleStartTime = 0;
	private static long tapjoySaleEndTime = 0;
	/**
	 * Seconds, copied unchanged from SALE_PROGRESSIVE_TIMER; the default 86400 is one day.
	 */
	public static long saleProgressiveTimer = 86400; // 1day in seconds
	public static long pokeReactivateTime = 86400;
	public static long holidayProgressiveTimer = 86400; // 1day in seconds
	/**
	 * The default equals 3 × 86400 seconds; a RESOURCE_UPSELL_RESET_TIMER row replaces it with a
	 * raw long and no unit conversion.
	 */
	public static long resourceUpsellResetTimer = 259200;	// in seconds, by default 3 days
	/**
	 * Filled from the PLAY_TO_PUNCH_RATIO row, parsed as a long.
	 */
	public static long punchToPlayRatio = 3;
	/**
	 * Only a DB_SECURITY_ENABLED value equal to false_db_sec (ignoring case) turns this off. Any
	 * other value present in the row turns it back on.
	 */
	public static boolean dbSecurityEnabled = true;
	/**
	 * Set through GameParam.getBoleanValue(false), so a missing or empty row gives false and only
	 * the text true, in any case, gives true.
	 */
	public static boolean startHeartBeatService = false;
	/**
	 * Copied raw from DB_DOWNlOAD_TIME_OUT and also written to IUserPrefs as its decimal text.
	 */
	public static long dbDownloadTimeOut = 30;		// in seconds.
	/**
	 * The row holds days, possibly fractional, and initializeOnCreate converts them to seconds.
	 * For example, "0.5" becomes 0.5 × 86400 = 43200, and the default 864000 is 10 × 86400.
	 */
	public static long dbDownloadStartAfter = 864000;	// in seconds. by default 10 days
	/**
	 * Converted from days to seconds in the same way as dbDownloadStartAfter, but it is not
	 * written to IUserPrefs.
	 */
	public static long clearDataDbDownloadStartAfter = 0;      // in seconds. by default 0
	/**
	 * Parsed as a float and then cast, so any fraction is dropped: "12.7" becomes 12.
	 */
	public static long dbDownloadRollOutPercent = 0;
	/**
	 * The row holds hours and is stored in seconds: "12" becomes 12 × 3600 = 43200, which is this
	 * default, and "0.25" becomes 900.
	 */
	public static long staticBgsDiffStartAfter = 43200;
	public static long staticBgsDiffRepeatInterval = 43200;
	public static long staticBgsDiffRolloutPercent = 0;
	/**
	 * Read through getBoleanValue(true), so only a non-empty value other than true, such as
	 * "false" or "no", turns it off.
	 */
	public static boolean enableGarbageCollection = true;
	public static String staticLocations = "";
	/**
	 * Read through getLongValue(160). An unparsable row prints a stack trace and keeps 160 instead
	 * of aborting the rest of initializeOnCreate.
	 */
	public static long dpiTrhesoldStaticLocation = 160;
	
	/**
	 * Set both ways from SHOW_DISCOUNT_IN_SALE_POPUP: true only for the text true, ignoring case,
	 * and false for any other value.
	 */
	public static boolean showDiscountInSalePopup = true;
	public static boolean showPremiumAsset = true;
	/**
	 * Set both ways by RESET_FINAL_BORDER_ISSUE, in the same manner as showDiscountInSalePopup.
	 */
	public static boolean resetFinalBorderActorIssue = true;
	/**
	 * This flag and the next two can only be switched on by their rows. A value other than true
	 * leaves the current setting, so a later run of initializeOnCreate never turns them back off.
	 */
	public static boolean resetNewExpansionThicket = false;
	public static boolean resetOldExpansionThicket = false;
	public static boolean canPlaceonResetThicket = false;
	/**
	 * Epoch seconds from GOLDEN_SEED_SALE_START_TIME, parsed with the same pattern and quote
	 * stripping as the other sale windows.
	 */
	public static long goldenSeedSaleStartTime = 0;
	public static long goldenSeedSaleEndTime = 0;
	/**
	 * Integer coordinates copied from PIE_BAKER_X and PIE_BAKER_Y.
	 */
	public static int pieBakerX = 0;
	public static int pieBakerY = 0;
	/**
	 * Replaced by the integer in ENERGY_AUTO_GENERATION_TIME.
	 */
	public static int energyAutoGenTime = 10;
	public static int flickNwinRewardCount = 25;
	public static String flickNwinBuyPlayAxeCount = "4";
	public static int totalFlickCount = 6;
	public static int totalAxeBlockCount = 4;
	/**
	 * Replaced wholesale by the FLICK_N_WIN_REWARD_INFO text; nothing in this class splits or
	 * checks its comma-separated entries.
	 */
	public static String flickNWinRewardInfo = "axe:2:1,axe:3:2,axe:4:16";
	public static int sessionResumeThreshold = 120;
	/**
	 * Replaced by the integer in LOST_CARGO_SIZE.
	 */
	public static int LostCargoSize = 5;
	
	public static long jackpotStartTime = 0;
	public static long jackpotEndTime = 0;
	/**
	 * Declared long but parsed with Integer.parseInt. A JACKPOT_ID value outside the int range
	 * therefore throws and ends initializeOnCreate early.
	 */
	public static long jackpot_id = 0;
	public static String jackpot_initial_reward = "gold:1000";
	/**
	 * 4 × 60 × 60 = 14400 seconds. JACkPOT_DATA_INTERVAL is also parsed as an int before being
	 * widened into this long.
	 */
	public static long jackpot_data_interval = 4 * 60 * 60;
	/**
	 * Stored as the raw JACKPOT_REWARD text; the format is not parsed here.
	 */
	public static String jackpot_reward = "100@silver:10";
	public static int jackpot_user_contribution = 10;
	/**
	 * Only switched on when SHOW_JACKPOT_TO_PRE_PROG_USER is the text true, ignoring case.
	 */
	public static boolean showJackpotToPreProgUser = false;
	/**
	 * Raw cost text from UNFINISHED_BUILDING_SELLING_COST, not parsed here.
	 */
	public static String unfinishedBuidlingSellingCost = "silver:500";
	public static String lePermiumAssetReward = "island_dollar_collectable:1";
	public static String leExpansionReward = "island_dollar_collectable:1";
	public static int maxWalkingHelpers = 2;	
	public static int maxResourceContract = 2;
	/**
	 * Raw colon-separated text replaced by DICE_GAME_CHARACTERS; nothing in this class splits it.
	 */
	public static String dice_game_characters = "bear:mermaid:monkey:panda:pig:portia";
	public static String dice_game_resource = "axe";
	public static String specialBannerLE = "";
	/**
	 * Replaced by the long in INITIAL_POPUPS_INTERVAL, copied without unit conversion.
	 */
	public static long initialPopupsInterval = 10000;
	public static long moveToInventoryProgressiveTimer = 86400; // 1day in seconds

	/**
	 * The min-time, volume and velocity triples for each notification kind below are each read as
	 * plain ints from their own rows.
	 */
	public static int gameplayNotificationMinTime = 3600;
	public static int gameplayNotificationThrottlingVolume = 4;
	public static int gameplayNotificationThrottlingVelocity = 14400; // 4 Hrs in seconds
	
	public static int specialGameplayNotificationMinTime = 1800;
	public static int specialGameplayNotificationThrottlingVolume = 12;
	public static int specialGameplayNotificationThrottlingVelocity = 14400; // 4 Hrs in seconds
	
	public static int gameReminderNotificationMinTime = 3600;
	public static int gameReminderNotificationThrottlingVolume = 2;
	public static int gameReminderNotificationThrottlingVelocity = 14400;  
	
	/**
	 * Integers copied from NOTIFICATION_WINDOW_START_TIME and NOTIFICATION_WINDOW_CLOSE_TIME; no
	 * check that start is below close.
	 */
	public static int gameNotificationWindowStart = 10;
	public static int gameNotificationWindowClose = 22;
	/**
	 * Replaced by the integer in GAME_REMINDER_NOTIFICATION_MAX_COUNT.
	 */
	public static int gameReminderNotificationMaxCount = 50;
	
	public static int gamePreProgNotificationMinTime = 3600;
	public static int gamePreProgNotificationThrottlingVolume = 3;
	public static int gamePreProgNotificationThrottlingVelocity = 14400;  
	
	/**
	 * Each Google Plus field reads its own row as an integer; the description is copied as raw
	 * text.
	 */
	public static int googlePlusShowLevel = 3;
	public static int googlePlusShowLevelInterval = 3;
	public static int googlePlusReward = 3;
	public static int googlePlusDelay = 3;
	public static int googlePlusRewardAmount = 3;
	public static String googlePlusDescription = "Take a second to tap the +1 button below and receive 3 gold!";
	/**
	 * Replaced by the integer in MAX_NOTIFICATION_DAILY.
	 */
	public static int maxNotificationDaily = 5;	
	
	/**
	 * Can only be cleared: a PUSH_NOTIFICATION_FLAG of false, in any case, sets it false, and any
	 * other value leaves it as it is.
	 */
	public static boolean pushNotificationFlag = true;
	
	/**
	 * Set both ways from SEND_INSTALLED_APPS_FLAG: true for the text true, false for anything
	 * else.
	 */
	public static boolean sendInstalledAppsFlag = false;	
	/**
	 * 43200 × 60 = 2592000. A SEND_INSTALLED_APPS_INTERVAL row replaces it with a raw int.
	 */
	public static int sendInstalledAppsInterval = 43200 * 60;		// 30 days.
	
	public static boolean socialHud = true;
	
	/**
	 * Like pushNotificationFlag, this can only be switched off, by a FAKE_ASSET_STATE_TIME_DIFF
	 * value of false.
	 */
	public static boolean fakeStateTimeDiff = true;
	public static boolean showHelperOutfitIcon = false;
	public static boolean showLocationIcon = false;
	
	// Social Game Parameters
	public static int all_asset_visibility_level = 1000;
	public static int maxlevel = 150;
	/**
	 * Replaced by the integer in MAX_SOCIAL_NOTIFICATION_DAILY.
	 */
	public static int maxsocialnotifications = 5;
	public static int maxsocialinvites = 10;
	public static int maxteaminvites = 10;
	public static int challengeRefreshRate = 2500;
	/**
	 * Set both ways from TEAM_CHALLENGE_ENABLED: true only for the text true.
	 */
	public static boolean teamChallengeEnabled = false;	
	/**
	 * Seconds, replaced by the long in SOCIAL_REQUEST_EXPIRY_TIME; the two invite timeouts below
	 * are read the same way.
	 */
	public static long social_request_expiry_time = 86400; // one day
	public static long social_invite_timeout = 79200; // 22 hours
	public static long social_invite_timeout_for_fb = 1728000; // 20 days
	/**
	 * 10 × 60 = 600 seconds, replaced by the long in REFRESH_USER_SOCIAL_DATA.
	 */
	public static long refreshSocialDataWindow  = 10*60; // 10 minutes
	
	// Best Of Game Pack (bogo) on Sale
	public static long bogoEndTime = 0;
    /**
     * Epoch seconds from BOGO_SALE_START_TIME; bogoEndTime is filled from BOGO_SALE_END_TIME in
     * the same way.
     */
    public static long bogoStartTime = 0;

    //BOGO featured on sale
    public static boolean notbogofeatured = false;

    //Videoad
	public static int adColonyPriority = -1;
	/**
	 * Stays -1 until ADFLURRY_PRIORITY is read. The parsed value is then also handed to the device
	 * app as that provider's priority.
	 */
	public static int adFlurryPriority = -1;
	/**
	 * Seconds, replaced by the long in VIDEO_AD_INTERVAL.
	 */
	public static long videoAdInterval = 86400;  //one day
	public static long maxVideoAdCount = 1;
	public static String videoAdActorAssetId = "";
	/**
	 * This and videoAdRewardCount both come from the single VIDEO_AD_REWARD row in the form
	 * name:count.
	 */
	public static String videoAdCollectable = "sw_movie_stub_collectable";
	public static int videoAdRewardCount = 2;
	/**
	 * Replaced by the raw ZOOMED_ASSET text.
	 */
	public static String zoomedAsset = "sw_video_ad";
	
	// Memory mini game
    public static String memoryMiniGamePlayingCost = "gold:3";
    /**
     * Declared long but filled with Integer.parseInt, so MEMORY_MINI_GAME_PLAYABLE_GRIDS must fit
     * in an int.
     */
    public static long memoryMiniGamePlayableGrids = 1;
    /**
     * Kept as the raw MEMORY_MINI_GAME_STARTING_GRID text; the comma-separated numbers are not
     * split here.
     */
    public static String memoryMiniGameStartingGrid = "4,4";

    /**
     * Null until a BOGO_CATEGORY row is read, so readers must allow for null.
     */
    public static String bogocategory;

    /**
     * Replaced by the integer in BOGO_RATIO.
     */
    public static int bogoratio = 0;
	/**
	 * Becomes true only when SHOW_ONLY_KIWI_GAMES holds the integer 1. Another integer leaves it
	 * unchanged, and a non-integer ends initializeOnCreate early.
	 */
	public static boolean showOnlyKiwiGames = false;
	/**
	 * Follows the same integer-1 rule through DISABLE_TAPJOY.
	 */
	public static boolean disableTapJoy = false;
	// Crystal Ball
	public static int crystalBallXPos;
	/**
	 * Like crystalBallXPos, this has no initializer and stays 0 until its CRYSTAL_BALL row is
	 * read.
	 */
	public static int crystalBallYPos;
	/**
	 * This and the paid-play reward are null until their CRYSTAL_BALL rows are read, since they
	 * have no initializer.
	 */
	public static String crystalBallFirstFreeplayFixedReward;
	public static String crystalBallFirstPaidplayFixedReward;
	/**
	 * Stays -1 until CRYSTAL_BALL_GAME_MODE supplies an integer.
	 */
	public static int crystalBallGameMode = -1;
	//Game Params for the InApp Chat Client
	public static int chatWindowSize = 50;
	/**
	 * Replaced by the integer in CHAT_SERVER_HISTORY_SIZE; chatWindowSize is read the same way.
	 */
	public static int chatServerHistorySize = 10000;

    public static String raffleNotification = "A new raffle has started! Get your tickets now!";
	/**
	 * 604800 = 7 × 86400 seconds. ACTIVE_DURATION is parsed as an int before being widened.
	 */
	public static long activeFbDuration = 604800;
	/**
	 * 345600 = 4 × 86400. HIBERNATE_DURATION is parsed as an int in the same way as
	 * activeFbDuration.
	 */
	public static long hibernateFbDuration = 345600;  //4days
	public static int fbQuestActivateCount = 5;
	public static int maxfbinvites = 20;
	/**
	 * Replaced by the integer in PAGE_SIZE.
	 */
	public static int pageSize = 20;
	/**
	 * Seconds, per the existing note; replaced by the integer in SEASON_REFRESH_RATE.
	 */
	public static int seasonRefreshRate = 300; //second
	public static int congratulationsPopupWaitTime = 60; //second
	public static int prsWaitTime = 60; //second
	public static int teamChallengeDiffCallInterval = 40;
	/**
	 * Only switched on, by a CALL_TEAM_CHALLENGE_DIFF_ON_START value of true; never switched off
	 * here.
	 */
	public static boolean callTeamChallengeDiffAfterStart = false; 
	/**
	 * Empty until FOURTH_REWARD supplies raw text.
	 */
	public static String fourthReward = "";
	/**
	 * Besides being stored, the integer from NOTIFICATION_ICON_INDEX is passed to the device app's
	 * setNotificationIcon.
	 */
	public static int notificationIconIndex = 0;
	/**
	 * Replaced by the integer in GOOGLE_SIGN_IN_LEVEL.
	 */
	public static int googleSignInLevel = 4;
	/**
	 * Only switched on, by an ENABLE_OLD_TEAM_CHALLENGES_FLOW value of true.
	 */
	public static boolean enableOldTeamChallengesFlow = false;
    public static int mysteryBoxOpeningTime = 6;
	/**
	 * Read through getBoleanValue(false) rather than a parse inside the main sequence, so a bad
	 * USE_CHRISTMAS_UI value cannot abort the load.
	 */
	public static boolean useChristmasUI = false;
	/**
	 * Raw comma-separated text from LEVELS_FOR_MAT_EVENTS; not split here.
	 */
	public static String levelsForMatEvents = "3,5";
    public static String specialDebrisMap = "";
	public static String speedUpDisabledAssets = "";
	/**
	 * Only cleared, by an ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS value of false in any case.
	 */
	public static boolean enableGueSocialCheckForSpecialDebris = true;
	public static String challengePointsCollectable = "sw_challenge_points_collectable";
	public static String specialDebrisText = "feed the #!";
	/**
	 * Set with Boolean.parseBoolean, so any value other than true, ignoring case, gives false.
	 */
	public static boolean showSnowOnIsoSpace = false;
	public static int minFpsForSnow = 25;
	/**
	 * This and the next three fields come from one comma-separated row whose key carries the
	 * build-type prefix.
	 */
	public static boolean verifyAndProcessInappTransactionEnabled = false;
	public static boolean blockHacker = true;
	public static int inappValidationPoolingInverval  = 25;
    public static int minHackerFlagValue = 10;
	public static boolean trailSweeperEnabled =  false;
	public static int trailSweeperMinLevel = 7;
	public static boolean swayingEnabled = false;
    /**
     * Starts as a growable copy of crops and trees. Reading SWAYING_CATEGORIES swaps in a new list
     * object rather than editing this one.
     */
    public static ArrayList<String> swayingCategories = new ArrayList<String>(Arrays.asList("crops","trees"));
	/**
	 * Replaced by the integer in RAID_FAILURE_PROBABILITY.
	 */
	public static int raidFailureProbability = 10;
	public static int raidDiffShortInterval = 20;
	public static int raidDiffWaitInterval = 20;
	public static int maxUserFoundKrakens = 5;
	public static int raidDiffLongInterval = 20;
	/**
	 * Kept as the raw RAID_NET_POINTS_RANGE text in min-max form; nothing here splits it or checks
	 * the bounds. raidCagePointsRange is handled the same way.
	 */
	public static String raidNetPointsRange = "10-100";
	public static String raidCagePointsRange = "200-2000";
	public static String krakenHappinessMileStones = "";
	/**
	 * The three cost strings below are empty until their RAID_*_COST rows supply raw text.
	 */
	public static String fishingCostString = "";
	public static String netCostString = "";
	public static String cageCostString = "";
	public static String raidTheme = "kraken";
	/**
	 * 15 × 60 = 900 seconds, replaced by the integer in RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.
	 */
	public static int krakenGenerationMinTimeMargin = 15*60;
	/**
	 * Set both ways: true only when MIGRATION_REWARD_ENABLED is the text true.
	 */
	public static boolean migrationRewardEnabled = true;
	public static String migrationRewardQuest = "001_water_water";
	public static int migrationRewardLevel = 3;
	public static int migrationRewardBonus = 15;

	/**
	 * These three are parsed with Float.parseFloat, which accepts surrounding whitespace and
	 * decimal fractions, unlike the Integer.parseInt reads.
	 */
	public static float saleBalloonActorWalkSpeed = 70f;
	public static float saleBalloonActorTimeOnStage = 20f;
	public static float saleBalloonActorDelayBeforeAppearance = 5f;
	/**
	 * Replaced by the integer in SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END.
	 */
	public static int saleBalloonNotificationTimeBeforeSaleEnd = 600;
	public static int saleBalloonAppearLimit = 4;

	/**
	 * Set both ways from ALPHA_ABANDONED; dsiEnabled is set the same way from DSI_QUESTS_ENABLED.
	 */
	public static boolean abandonAlpha = false;
	public static boolean dsiEnabled = true;


	/**
	 * ORMLite builds rows through a no-argument constructor before filling the annotated fields,
	 * so this must stay.
	 */
	public GameParameter() {
	}

	/**
	 * Leaves unit null and version 0; only id and value are set.
	 */
	public GameParameter(String _id, String _value) {
		this.id = _id;
		this.value = _value;
	}

	/**
	 * Joins id, value and unit with no separator, and Java string concatenation writes a null
	 * field as the text null. For example, id page_size, value 20 and unit null give
	 * page_size20null.
	 */
	@Override
	public String getMD5HashString() {
		return id + value + unit;
	}
	
	/**
	 * Null except between a call to setGameParamsDBObjectInCache and the point inside
	 * initializeOnCreate where it is cleared and set back to null.
	 */
	public static List<GameParameter> tempGameParams = null; 
	
	/**
	 * Builds a new list of whatever AssetHelper.getGameParameter returns for a fixed sequence of
	 * keys, in that order. Keys that have no row add a null entry, because ArrayList accepts
	 * nulls. The list is released again by initializeOnCreate.
	 */
	public static void setGameParamsDBObjectInCache() {
		// A fresh list replaces any earlier one, so calling this twice discards the first batch
		// rather than appending to it.
		tempGameParams = new ArrayList<GameParameter>();
		// Caches the looked-up game parameter rows in tempGameParams
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PRE_PROGRAM_SALE_DURATION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.TEST_CONSOLE_VERSION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PLAY_TO_PUNCH_RATIO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.HOLIDAY_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.HOLIDAY_END_TIME.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESOURCE_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESOURCE_SALE_END_TIME.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SALE_PROGRESSIVE_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.LE_SPECIAL_BANNER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.LE_PREMIUM_ASSET_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.LE_EXPANSION_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.LIMITED_EDITION_ASSETS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_POPUPS_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESET_NEW_EXPANSION_THICKET.getKey()));		

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SHOW_PREMIUM_ASSET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESET_OLD_EXPANSION_THICKET.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESET_CAN_PLACEON_THICKET.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey()));		
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESET_FINAL_BORDER_ISSUE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_END_TIME.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.LOST_CARGO_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.POKE_REACTIVATE_TIME.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_ID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_INITIAL_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_USER_CONTRIBUTION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACkPOT_DATA_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_STARTING_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_EXPIRY_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_INITIAL_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_REWARD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_USER_CONTRIBUTION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.JACkPOT_DATA_INTERVAL.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.RESUME_SESSION_THRESHOLD.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.LOST_CARGO_SIZE.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.NOTIFICATION_WINDOW_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_WALKING_HELPERS.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_RESOURCE_CONTRACT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_POPUPS_INTERVAL.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_NOTIFICATION_DAILY.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ADCOLONY_PRIORITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ADFLURRY_PRIORITY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.VIDEO_TEST_ENABLED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PUSH_NOTIFICATION_FLAG.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.VIDEO_AD_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_VIDEO_AD_COUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ZOOMED_ASSET.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.VIDEO_AD_REWARD.getKey()));
		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.REFRESH_USER_SOCIAL_DATA.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SEND_INSTALLED_APPS_FLAG.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SHOW_LOCATION_ICON.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SHOW_HELPER_OUTFIT_ICON.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_INVITES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.TEAM_CHALLENGE_ENABLED.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.CHALLENGE_REFRESH_RATE.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_TEAM_INVITES.getKey()));

		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BOGO_CATEGORY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BOGO_RATIO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BOGO_SALE_END_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BOGO_SALE_START_TIME.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BOGO_FEATURED.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SHOW_ONLY_KIWI_GAMES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.DISABLE_TAPJOY.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ENABLE_ACRA.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ACTIVE_DURATION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.HIBERNATE_DURATION.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.FBQUEST_ACTIVATE_COUNT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.CHAT_WINDOW_SIZE.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.CHAT_SERVER_HISTORY_SIZE.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.MAX_FB_INVITES.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_FREE_INVENTORY_SLOT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.INITIAL_FREE_INVITE_SLOT.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.DB_DOWNlOAD_TIME_OUT.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.DB_DOWNlOAD_START_AFTER.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BACKGROUND_DIFF_START_AFTER.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PLAY_TO_PUNCH_RATIO.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PAGE_SIZE.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.SEASON_REFRESH_RATE.getKey()));		
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.PRS_WAIT_TIME.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey()));
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.FOURTH_REWARD.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOOGLE_PLUS_DELAY.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOOGLE_PLUS_REWARD.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey()));	
		tempGameParams.add(AssetHelper.getGameParameter(GameParameter.GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey()));
		
	}

	/**
	 * Runs every parameter read inside one try block, in the written order. The first exception,
	 * such as a NumberFormatException, a ParseException, a null value or a short split array,
	 * skips every later assignment. Fields after that point keep their defaults or the values from
	 * an earlier run. Flags that can only move one way are never reverted by a second run, while
	 * the popup lists are rebuilt on each run.
	 */
	public static void initializeOnCreate() {
		try {
			GameParameter param;
			param = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());
			// Lower-cased build type followed by an underscore. It is used only at the end, to
			// look up the build-specific in-app verification row.
			String string_to_prefix = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name())+"_";
			if (param != null) {
				// The pattern uses kk, the 1–24 hour field, and it is parsed in the default time
				// zone. Single quotes are stripped first, so a value wrapped in single quotes
				// parses the same as one without them. getTime() / 1000 then drops the
				// milliseconds to give epoch seconds.
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				saleStartTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				saleEndTime = date.getTime() / 1000;
			}

			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey());
			if (param != null) {
				// Integer.parseInt does not trim, so a value with a leading or trailing space
				// throws here and ends the whole load.
				preProgramTriggerParamValue = Integer.parseInt(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey());
			if (param != null) {
				preProgramDuration = Long.parseLong(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_DURATION_TIME_UNIT.getKey());
			if (param != null) {
				preProgramDurationTimeUnit = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT.getKey());
			if (param != null) {
				preProgramFeatureAndSaleDurationTimeUnit = Long.parseLong(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_TIME_OUT.getKey());
			if (param != null) {
				// Written to the preference with an empty first argument, as decimal text built by
				// concatenation. The other download and diff values below are written the same
				// way.
				dbDownloadTimeOut = Long.parseLong(param.value);
				IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.setPrefsValue("", dbDownloadTimeOut + "");
			}

			param = AssetHelper.getGameParameter(GameParam.DB_DOWNlOAD_START_AFTER.getKey());
			if (param != null) {
				// The float day count is multiplied by 86400 and cast, so a fraction of a second
				// is truncated: "1.5" becomes 129600.
				float noOfdays = Float.parseFloat(param.value);
				dbDownloadStartAfter = (long) (noOfdays * 24 * 60 * 60);
				IUserPrefs.DB_DOWNLOAD_START_AFTER_KEY.setPrefsValue("", dbDownloadStartAfter + "");
			}
			
			param = AssetHelper.getGameParameter(GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
			if (param != null) {
				// Same days-to-seconds conversion as DB_DOWNlOAD_START_AFTER, but the result stays
				// only in this static field.
				float noOfdays = Float.parseFloat(param.value);
				clearDataDbDownloadStartAfter = (long) (noOfdays * 24 * 60 * 60);				
			}

			param = AssetHelper.getGameParameter(GameParam.DB_DOWNLOAD_ROLLOUT_PERCENT.getKey());
			if (param != null) {
				float percentage = Float.parseFloat(param.value);
				// The cast to long drops the fraction; percentages are not clamped to 0–100.
				dbDownloadRollOutPercent = (long) percentage;
				IUserPrefs.DB_DOWNLOAD_ROLLOUT_PERCENT.setPrefsValue("", dbDownloadRollOutPercent + "");
			}

			param = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_START_AFTER.getKey());
			if (param != null) {
				float timeInHr = Float.parseFloat(param.value);
				// Hours × 3600 seconds, truncated: "0.5" becomes 1800.
				staticBgsDiffStartAfter = (long) (timeInHr * 60 * 60);
				IUserPrefs.BACKGROUND_DIFF_START_AFTER.setPrefsValue("", staticBgsDiffStartAfter + "");
			}

			param = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_REPEATE_INTERVAL.getKey());
			if (param != null) {
				float timeInHr = Float.parseFloat(param.value);
				staticBgsDiffRepeatInterval = (long) (timeInHr * 60 * 60);
				IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.setPrefsValue("", staticBgsDiffRepeatInterval + "");
			}

			param = AssetHelper.getGameParameter(GameParam.BACKGROUND_DIFF_ROLLOUT_PERCENT.getKey());
			if (param != null) {
				float percentage = Float.parseFloat(param.value);
				staticBgsDiffRolloutPercent = (long) percentage;
				IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.setPrefsValue("", staticBgsDiffRolloutPercent + "");
			}

			param = AssetHelper.getGameParameter(GameParam.PLAY_TO_PUNCH_RATIO.getKey());
			if (param != null) {
				punchToPlayRatio = Long.parseLong(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.DB_SECURITY_ENABLED.getKey());
			if (param != null) {
				// compareToIgnoreCase equal to 0 means an exact case-insensitive match, so only
				// false_db_sec disables security and values like "false" keep it enabled.
				if (param.value.compareToIgnoreCase("false_db_sec") == 0) {
					dbSecurityEnabled = false;
				} else {
					dbSecurityEnabled = true;
				}
			}

			
			
			
			param = AssetHelper.getGameParameter(GameParam.FLICK_N_WIN_REWARD_INFO.getKey());
			if (param != null) {
				flickNWinRewardInfo = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.DICE_GAME_CHARACTERS.getKey());
			if (param != null) {
				dice_game_characters = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.DICE_GAME_RESOURCE.getKey());
			if (param != null) {
				dice_game_resource = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				holidayStartTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				holidayEndTime = date.getTime() / 1000;
			}
			// Memory mini game parameters
			param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
			if (param != null) {
				memoryMiniGamePlayingCost = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
			if (param != null) {
				memoryMiniGameStartingGrid = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
			if (param != null) {
				// The int result is widened into the long field.
				memoryMiniGamePlayableGrids = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				resourceSaleStartTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				resourceSaleEndTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
			if (param != null) {
				memoryMiniGamePlayingCost = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
			if (param != null) {
				memoryMiniGameStartingGrid = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
			if (param != null) {
				memoryMiniGamePlayableGrids = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
			if (param != null) {
				saleProgressiveTimer =Long.parseLong(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.HOLIDAY_PROGRESSIVE_TIMER.getKey());
			if (param != null) {
				holidayProgressiveTimer =Long.parseLong(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.RESOURCE_UPSELL_RESET_TIMER.getKey());
			if(param != null)
				resourceUpsellResetTimer = Long.parseLong(param.value);
			
			// The list is rebuilt from scratch on every run: first the GENERIC_CLOSE_EVENT_POPUPS
			// entries, then two fixed names, then the _EXT entries. split(",") keeps surrounding
			// spaces, so "a, b" yields "a" and " b", and an empty value yields one empty entry.
			genericPopupCloseEvents = new ArrayList<String>();
			param = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS.getKey());
			if(param != null){
				genericPopupCloseEvents.addAll(Arrays.asList(param.value.split(",")));
			}
			// These two names are added even when neither row exists, so the list is never empty
			// once this point is reached.
			genericPopupCloseEvents.add("ADAFDA");
			genericPopupCloseEvents.add("mg_flick_n_win_exit_popup");
			param = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS_EXT.getKey());
			if(param != null){
				genericPopupCloseEvents.addAll(Arrays.asList(param.value.split(",")));
			}
			
			param = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
			if(param != null){
				unfinishedBuidlingSellingCost = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.LE_SPECIAL_BANNER.getKey());
			if (param != null) {
				specialBannerLE = param.value;
			}

			param = AssetHelper.getGameParameter(GameParam.LE_PREMIUM_ASSET_REWARD.getKey());
			if(param != null){
				lePermiumAssetReward = param.value;
			}
			
			param = AssetHelper.getGameParameter(GameParam.LE_EXPANSION_REWARD.getKey());
			if(param != null){
				leExpansionReward = param.value;
			}
			
			// Unlike the close list, this one has no fixed entries and stays empty if both SHOWN
			// rows are missing.
			genericPopupActivatedEvents = new ArrayList<String>();
			param = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
			if(param != null){
				genericPopupActivatedEvents.addAll(Arrays.asList(param.value.split(",")));
			}
			param = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS_EXT.getKey());
			if(param != null){
				genericPopupActivatedEvents.addAll(Arrays.asList(param.value.split(",")));
			}
			
			param = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
			if(param != null){
				// Arrays.asList gives a fixed-size list, so callers cannot add to or remove from
				// it. Without the row the field keeps its previous value, which is null on the
				// first run.
				limitedEditionAssets = Arrays.asList(param.value.split(","));
			}
			
			param = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
			if(param != null){
				// Writes into com.draviria.animaltown.Config, not the imported com.draviria.util.Config
				// that supplies the build type.
				com.draviria.animaltown.Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
			if (param != null)
				initialPopupsInterval = Long.parseLong(param.value);
			param = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
			if (param != null) {
				// Only ever sets true; a value of false leaves the flag unchanged.
				if (param.value.compareToIgnoreCase("true") == 0) {
					resetNewExpansionThicket = true;
				}
			}
			param = AssetHelper.getGameParameter(GameParam.SHOW_DISCOUNT_IN_SALE_POPUP.getKey());
			if (param != null) {
				if (param.value.compareToIgnoreCase("true") == 0) {
					showDiscountInSalePopup = true;
				} else {
					showDiscountInSalePopup = false;
				}
			}
			
			param = AssetHelper.getGameParameter(GameParam.SHOW_PREMIUM_ASSET.getKey());
			if (param != null) {
				if (param.value.compareToIgnoreCase("true") == 0) {
					showPremiumAsset = true;
				} else {
					showPremiumAsset = false;
				}
			}
			param = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
			if (param != null) {
				if (param.value.compareToIgnoreCase("true") == 0) {
					resetOldExpansionThicket = true;
				}
			}
			param = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
			if (param != null) {
				if (param.value.compareToIgnoreCase("true") == 0) {
					canPlaceonResetThicket = true;
				}
			}
			
			param = AssetHelper.getGameParameter(GameParam.RESET_FINAL_BORDER_ISSUE.getKey());
			if (param != null) {
				if (param.value.compareToIgnoreCase("true") == 0) {
					resetFinalBorderActorIssue = true;
				} else {
					resetFinalBorderActorIssue = false;
				}
			}
			param = AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				// Quote stripping and the kk hour pattern work as for the sale window; the result
				// is epoch seconds, truncated.
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				goldenSeedSaleStartTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
			if (param != null) {
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				goldenSeedSaleEndTime = date.getTime() / 1000;
			}
            param = AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_START_TIME.getKey());
            if (param != null) {
                SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date date = endTime.parse(param.value.replaceAll("'", ""));
                goldenSeedSaleStartTime = date.getTime() / 1000;
            }
            param = AssetHelper.getGameParameter(GameParameter.GameParam.GOLDEN_SEED_SALE_END_TIME.getKey());
            if (param != null) {
                SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date date = endTime.parse(param.value.replaceAll("'", ""));
                goldenSeedSaleEndTime = date.getTime() / 1000;
            }
			param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
			if(param != null)
			{
				// Replaced by the integer in LOST_CARGO_SIZE; the same row is read again further
				// down with the same effect.
				LostCargoSize = Integer.parseInt(param.value);
			}
            param = AssetHelper.getGameParameter(GameParameter.GameParam.PIE_BAKER_X.getKey());
            if (param != null) {
                pieBakerX = Integer.parseInt(param.value);
            }


            param = AssetHelper.getGameParameter(GameParameter.GameParam.PIE_BAKER_Y.getKey());
            if (param != null) {
                pieBakerY = Integer.parseInt(param.value);
            }
            param = AssetHelper.getGameParameter(GameParam.ENERGY_AUTO_GENERATION_TIME.getKey());
            if (param != null)
            {
                energyAutoGenTime = Integer.parseInt(param.value);
            }
			param = AssetHelper.getGameParameter(GameParam.POKE_REACTIVATE_TIME.getKey());
			if (param != null)
			{
				pokeReactivateTime = Long.parseLong(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.PAGE_SIZE.getKey());			
			if(param != null)
			{
				pageSize = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.SEASON_REFRESH_RATE.getKey());			
			if(param != null)
			{
				seasonRefreshRate = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.CONGRATULATION_POPUP_WAIT_TIME.getKey());			
			if(param != null)
			{
				congratulationsPopupWaitTime = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.PRS_WAIT_TIME.getKey());			
			if(param != null)
			{
				prsWaitTime = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_DIFF_CALL_INTERVAL.getKey());			
			if(param != null)
			{
				teamChallengeDiffCallInterval = Integer.parseInt(param.value);
			}	
			param = AssetHelper.getGameParameter(GameParam.CALL_TEAM_CHALLENGE_DIFF_ON_START.getKey());
			if(param != null)
			{
				if (param.value.compareToIgnoreCase("true") == 0) {
					callTeamChallengeDiffAfterStart = true;
				}				
			}
			param = AssetHelper.getGameParameter(GameParam.LEVELS_FOR_MAT_EVENTS.getKey());
			if(param != null)
			{
				levelsForMatEvents = param.value;				
			}
			param = AssetHelper.getGameParameter(GameParam.LEVELS_FOR_MAT_EVENTS.getKey());
			if (param != null) {
				levelsForMatEvents = param.value;
			}
            param = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_MAP.getKey());
            if (param != null)
            {
                specialDebrisMap = param.value;
            }
			param = AssetHelper.getGameParameter(GameParam.SPEED_UP_DISABLED_ASSETS.getKey());
			if (param != null)
			{
				speedUpDisabledAssets = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS.getKey());
			if(param != null)
			{
				if (param.value.compareToIgnoreCase("false") == 0) {
					enableGueSocialCheckForSpecialDebris = false;
				}	
			}
			param = AssetHelper.getGameParameter(GameParam.CHALLENGE_POINTS_COLLECTABLE.getKey());
			if(param != null)
			{
				challengePointsCollectable = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.SPECIAL_DEBRIS_TEXT.getKey());
			if(param != null)
			{
				specialDebrisText = param.value;
			}

            param = AssetHelper.getGameParameter(GameParam.SHOW_SNOW_ON_ISO_SPACE.getKey());
            if (param != null)
            {
                // Boolean.parseBoolean returns true only for true in any case, and false for
                // everything else, including an empty string.
                showSnowOnIsoSpace = Boolean.parseBoolean(param.value);
            }
            param = AssetHelper.getGameParameter(GameParam.MIN_FPS_FOR_SNOW.getKey());
            if (param != null)
            {
                minFpsForSnow = Integer.parseInt(param.value);
            }
			param = AssetHelper.getGameParameter(GameParam.FOURTH_REWARD.getKey());
			if (param != null)
			{
				fourthReward = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.ENABLE_OLD_TEAM_CHALLENGES_FLOW.getKey());
			if(param != null)
			{
				if (param.value.compareToIgnoreCase("true") == 0) {
					enableOldTeamChallengesFlow 	= true;
				}				
			}
			param = AssetHelper.getGameParameter(GameParam.GOOGLE_SIGN_IN_LEVEL.getKey());

			if (param != null) {
				googleSignInLevel = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
			
			if(param != null)
			{
				jackpotStartTime = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey());
			if(param != null)
				jackpotEndTime = Long.parseLong(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
			// Integer.parseInt limits JACKPOT_ID to the int range even though the field is long.
			if(param != null)
				jackpot_id = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
			if(param != null)
				jackpot_initial_reward = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
			if(param != null)
				jackpot_reward = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
			if(param != null)
				jackpot_user_contribution = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
			if(param != null)
				jackpot_data_interval =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0)
					showJackpotToPreProgUser  	= true;
			}
			/** get gameparameter for jackpotid and reward */
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
			if(param != null)
				jackpot_id = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
			if(param != null)
				jackpot_initial_reward = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
			if(param != null)
				jackpot_reward = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
			if(param != null)
				jackpot_user_contribution = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
			if(param != null)
				jackpot_data_interval = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
			if (param != null)
				sessionResumeThreshold = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
			if (param != null)
				LostCargoSize = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
			if (param != null)
				gameNotificationWindowStart = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.MAX_WALKING_HELPERS.getKey());
			if(param != null)
				maxWalkingHelpers = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.MAX_RESOURCE_CONTRACT.getKey());
			if(param != null)
				maxResourceContract = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
			if (param != null)
				initialPopupsInterval = Long.parseLong(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
			if (param != null)
				gameNotificationWindowClose = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
			if(param != null)
				gameplayNotificationMinTime = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if(param != null)
				gameplayNotificationThrottlingVelocity = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if(param != null)
				gameplayNotificationThrottlingVolume = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
			if(param != null)
				specialGameplayNotificationMinTime = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if(param != null)
				specialGameplayNotificationThrottlingVelocity = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if(param != null)
				specialGameplayNotificationThrottlingVolume = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
			if(param != null)
				gameReminderNotificationMinTime = Integer.parseInt(param.value);
			  
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if(param != null)
				gameReminderNotificationThrottlingVelocity =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if(param != null)
				gameReminderNotificationThrottlingVolume =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
			if(param != null)
				gameReminderNotificationMaxCount =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if(param != null)
				maxNotificationDaily =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if(param != null)
				maxNotificationDaily =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey());
			if(param != null)
				gamePreProgNotificationMinTime =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey());
			if(param != null)
				gamePreProgNotificationThrottlingVolume =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey());
			if(param != null)
				gamePreProgNotificationThrottlingVelocity =Integer.parseInt(param.value);	
			
			param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DELAY.getKey());
			if(param != null)
				googlePlusDelay = Integer.parseInt(param.value);	
			
			param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD.getKey());
			if(param != null)
				googlePlusReward = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_REWARD_AMOUNT.getKey());
			if(param != null)
				googlePlusRewardAmount = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL.getKey());
			if(param != null)
				googlePlusShowLevel = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_SHOW_LEVEL_INTERVAL.getKey());
			if(param != null)
				googlePlusShowLevelInterval = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_DESCRIPTION.getKey());
			if(param != null)
				googlePlusDescription = param.value;
							
			param = AssetHelper.getGameParameter(GameParam.ADCOLONY_PRIORITY.getKey());
			if(param != null) {
				// The parsed priority is both stored and passed, under the provider name from
				// VideoAdManager, to the device app, so the app sees the same number.
				adColonyPriority = Integer.parseInt(param.value);
				KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADCOLONY.getName(), adColonyPriority);
			}

			param = AssetHelper.getGameParameter(GameParam.ADFLURRY_PRIORITY.getKey());
			if(param != null) {
				adFlurryPriority = Integer.parseInt(param.value);
				KiwiGame.deviceApp.setVideoAdProviderPrioriy(VideoAdManager.VideoAdProviders.ADFLURRY.getName(), adFlurryPriority);
			}

            param = AssetHelper.getGameParameter(GameParam.VIDEO_TEST_ENABLED.getKey());
            if(param != null) {
               // The raw text is stored under the preference name video_test_enabled without any
               // parsing.
               KiwiGame.deviceApp.setPreferences("video_test_enabled",param.value );

            }
		
			param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
			if(param != null)
				maxNotificationDaily =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
			if(param != null)
			{
				if(param.value.compareToIgnoreCase("false") == 0)
					pushNotificationFlag = false;
			}
			
			param = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
			if(param != null){
				unfinishedBuidlingSellingCost = param.value;
			}

			param = AssetHelper.getGameParameter(GameParam.VIDEO_AD_INTERVAL.getKey());
			if(param != null)
			{
				videoAdInterval = Long.parseLong(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.MAX_VIDEO_AD_COUNT.getKey());
			if(param != null)
			{
				maxVideoAdCount = Long.parseLong(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.VIDEO_AD_ACTOR_ASSET_ID.getKey());
			if(param != null)
			{
				videoAdActorAssetId = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.ZOOMED_ASSET.getKey());
			if(param != null)
			{
				zoomedAsset = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.VIDEO_AD_REWARD.getKey());
			if(param != null)
			{
				// Expects name:count, for example sw_movie_stub_collectable:2, which sets the
				// collectable and count 2. Any value with a part count other than two is ignored.
				// If the count is not numeric, the name is already stored before the parse throws.
				String values [] = param.value.split(":");
				if(values.length == 2)
				{
					videoAdCollectable = values[0];
					videoAdRewardCount = Integer.parseInt(values[1]);
				}
			}
			param = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
			if(param != null)
				moveToInventoryProgressiveTimer = Long.parseLong(param.value);		
			
			param = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
			if(param != null)
			{	
				if(param.value.compareToIgnoreCase("false") == 0)
					fakeStateTimeDiff = false;
			}
			
			param = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
			if(param != null)
				refreshSocialDataWindow = Long.parseLong(param.value);	
			
			param = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
			if (param != null)
				all_asset_visibility_level = Integer.parseInt(param.value);
					
			param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
			if(param != null)
				maxsocialnotifications =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.SOCIAL_REQUEST_EXPIRY_TIME.getKey());
			if(param != null)
				social_request_expiry_time =Long.parseLong(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
			if(param != null)
				social_invite_timeout =Long.parseLong(param.value);

			param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
			if(param != null)
				social_invite_timeout_for_fb =Long.parseLong(param.value);

			param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
			if(param != null)
			{
				if(param.value.compareToIgnoreCase("true") == 0)
					sendInstalledAppsFlag = true;
				else
					sendInstalledAppsFlag = false;
			}

			param = AssetHelper.getGameParameter(GameParam.SHOW_LOCATION_ICON.getKey());
			if(param != null)
			{
				if(param.value.compareToIgnoreCase("true") == 0)
					showLocationIcon = true;
				else
					showLocationIcon = false;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SHOW_HELPER_OUTFIT_ICON.getKey());
			if(param != null)
			{
				if(param.value.compareToIgnoreCase("true") == 0)
					showHelperOutfitIcon = true;
				else
					showHelperOutfitIcon = false;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
			if(param != null)
				sendInstalledAppsInterval =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
			if(param != null)
				maxsocialinvites =Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.TEAM_CHALLENGE_ENABLED.getKey());
			if(param != null)
			{
				if(param.value.compareToIgnoreCase("true") == 0)
					teamChallengeEnabled = true;
				else
					teamChallengeEnabled = false;
			}

			param = AssetHelper.getGameParameter(GameParam.CHALLENGE_REFRESH_RATE.getKey());
			if(param != null)
			{
				challengeRefreshRate = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.MAX_TEAM_INVITES.getKey());
			if(param != null)
				maxteaminvites =Integer.parseInt(param.value);

			// Best Of Game Pack (Bogo) parameters start
			param = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
			if(param != null)
				bogocategory =param.value.toString();

			param = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
			if(param != null)
				bogoratio =Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.BOGO_SALE_END_TIME.getKey());
			if (param != null)
			{
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				bogoEndTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParam.BOGO_SALE_START_TIME.getKey());
			if (param != null)
			{
				SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				bogoStartTime = date.getTime() / 1000;
			}
			param = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
			if (param != null)
			{
				// Only the integer 1 sets this true. Other integers leave it as is, and
				// non-numeric text throws and stops the load.
				if(Integer.parseInt(param.value) == 1)
					notbogofeatured = true;
			}

			param = AssetHelper.getGameParameter(GameParam.SHOW_ONLY_KIWI_GAMES.getKey());
			if(param != null)
			{
				if(Integer.parseInt(param.value) == 1)
					showOnlyKiwiGames = true;
			}

			param = AssetHelper.getGameParameter(GameParam.DISABLE_TAPJOY.getKey());
			if (param != null)
			{
				if(Integer.parseInt(param.value) == 1)
					disableTapJoy = true;
			}

			// Best Of Game Pack (Bogo) parameters end
			param = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD.getKey());
			if (param != null)
			{
				crystalBallFirstFreeplayFixedReward = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD.getKey());
			if (param != null)
			{
				crystalBallFirstPaidplayFixedReward = param.value;
			}
			param = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_XPOS.getKey());
			if (param != null)
			{
				crystalBallXPos = Integer.parseInt(param.value);
			}
			param = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_YPOS.getKey());
			if (param != null)
			{
				crystalBallYPos = Integer.parseInt(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.CRYSTAL_BALL_GAME_MODE.getKey());
			if (param != null)
			{
				crystalBallGameMode = Integer.parseInt(param.value);
			}

			//ACRA
			param = AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey());
			if (param != null)
			{
				// The value true enables ACRA only when ServerConfig reports production or QA; in
				// other environments true makes no call at all. Any value other than true disables
				// it everywhere.
				if(param.value.compareToIgnoreCase("true") == 0){
					if (ServerConfig.isProduction() || ServerConfig.isQA())
						KiwiGame.deviceApp.setAcraEnabled(true);
				}
				else
					KiwiGame.deviceApp.setAcraEnabled(false);

			}

			param = AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey());
			// Parsed as an int, then widened to the long field.
			if (param != null)
				activeFbDuration = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey());
			if (param != null)
				hibernateFbDuration = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey());
			if (param != null)
				fbQuestActivateCount = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.CHAT_WINDOW_SIZE.getKey());
			if(param != null)
				chatWindowSize = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.CHAT_SERVER_HISTORY_SIZE.getKey());
			if(param != null)
				chatServerHistorySize = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey());
			if (param != null)
				maxfbinvites = Integer.parseInt(param.value);

			param = AssetHelper.getGameParameter(GameParam.MYSTERY_BOX_OPENING_TIME.getKey());
			if (param != null)
				mysteryBoxOpeningTime = Integer.parseInt(param.value);
            param = AssetHelper.getGameParameter(GameParameter.GameParam.RAFFLE_NOTIFICATION.getKey());
            if (param != null)
                raffleNotification = param.value;
			// Sale Balloon Actor params
			param = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_WALK_SPEED.getKey());
			if(param != null)
				saleBalloonActorWalkSpeed = Float.parseFloat(param.value);
			param = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_TIME_ON_STAGE.getKey());
			if(param != null)
				saleBalloonActorTimeOnStage = Float.parseFloat(param.value);
			param = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE.getKey());
			if(param != null)
				saleBalloonActorDelayBeforeAppearance = Float.parseFloat(param.value);
			param = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END.getKey());
			if(param != null)
				saleBalloonNotificationTimeBeforeSaleEnd = Integer.parseInt(param.value);
			param = AssetHelper.getGameParameter(GameParam.SALE_BALLOON_APPEAR_LIMIT.getKey());
			if(param != null)
				saleBalloonAppearLimit = Integer.parseInt(param.value);
			// Parsed as a long; the field is declared at the end of the class.
			param = AssetHelper.getGameParameter(GameParam.TEST_CONSOLE_VERSION.getKey());
            if(param != null)
				testConsoleVersion = Long.parseLong(param.value);
            param = AssetHelper.getGameParameter(GameParam.SWAYING_ENABLED.getKey());
            if (param != null)
            {
                if(param.value.compareToIgnoreCase("true") == 0)
                    swayingEnabled = true;
                else
                    swayingEnabled = false;
            }
            param = AssetHelper.getGameParameter(GameParam.SWAYING_CATEGORIES.getKey());

            if (param != null)
            {
                // The regex split also trims spaces around each comma: "crops , trees" gives crops
                // and trees. The old list is cleared before the new one is assigned, so any code
                // still holding the old reference sees it empty.
                String val = param.value;
                swayingCategories.clear();
                swayingCategories = null;
                swayingCategories = new ArrayList<String>(Arrays.asList(val.split("\\s*,\\s*")));
            }
			
			// The cached rows are released only here. An exception earlier in the try block leaves
			// tempGameParams populated.
			if(tempGameParams != null){
				tempGameParams.clear();
				tempGameParams = null;
			}

			param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_ICON_INDEX.getKey());
			if (param != null) {
				notificationIconIndex  = Integer.parseInt(param.value);
				// Forwarded to the device app right after parsing, so the icon index takes effect
				// from this run.
				KiwiGame.deviceApp.setNotificationIcon(notificationIconIndex);
			}

            param = AssetHelper.getGameParameter(GameParam.MIGRATION_REWARD_ENABLED.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0)
					migrationRewardEnabled = true;
				else
					migrationRewardEnabled = false;
			}

            param = AssetHelper.getGameParameter(GameParam.MIGRATION_REWARD_QUEST.getKey());
			if (param != null) {
				migrationRewardQuest  = param.value;
			}

            param = AssetHelper.getGameParameter(GameParam.MIGRATION_REWARD_LEVEL.getKey());
			if (param != null) {
				migrationRewardLevel  = Integer.parseInt(param.value);
			}

            param = AssetHelper.getGameParameter(GameParam.MIGRATION_REWARD_BONUS.getKey());
			if (param != null) {
				migrationRewardBonus  = Integer.parseInt(param.value);
			}

            param = AssetHelper.getGameParameter(GameParam.STATIC_LOCATIONS.getKey());
			if (param != null) {
				staticLocations  = param.value;
			}

            // These go through GameParam's getters, which catch their own exceptions, so a bad
            // value here cannot abort the remaining reads.
            startHeartBeatService = GameParam.START_HEARTBEAT_SERVICE.getBoleanValue(false);
			useChristmasUI = GameParam.USE_CHRISTMAS_UI.getBoleanValue(false);

			param = AssetHelper.getGameParameter(GameParam.RAID_FAILURE_PROBABILITY.getKey());
			if(param != null)
			{
				raidFailureProbability = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.RAID_CAGE_POINTS_RANGE.getKey());
			if(param != null)
				raidCagePointsRange = param.value;

			param = AssetHelper.getGameParameter(GameParam.RAID_NET_POINTS_RANGE.getKey());
			if(param != null)
				raidNetPointsRange = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.KRAKEN_HAPPINESS_MILESTONES.getKey());
			if(param != null)
				krakenHappinessMileStones = param.value;

			param = AssetHelper.getGameParameter(GameParam.RAID_NET_COST.getKey());
			if(param != null)
				netCostString = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.RAID_CAGE_COST.getKey());
			if(param != null)
				cageCostString = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.RAID_FISHING_COST.getKey());
            if(param != null)
            	fishingCostString = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.RAID_THEME.getKey());
			if(param != null)
				raidTheme = param.value;
			
			param = AssetHelper.getGameParameter(GameParam.RAID_DIFF_SHORT_INTERVAL.getKey());
			if(param != null)
				raidDiffShortInterval = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.RAID_DIFF_WAIT_INTERVAL.getKey());
			if(param != null)
				raidDiffWaitInterval = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.MAX_USER_FOUND_KRAKENS.getKey());
			if(param != null)
				maxUserFoundKrakens = Integer.parseInt(param.value);
			
			param = AssetHelper.getGameParameter(GameParam.RAID_DIFF_LONG_INTERVAL.getKey());
			if(param != null)
			{			
				raidDiffLongInterval = Integer.parseInt(param.value);
			}
            param = AssetHelper.getGameParameter(GameParam.RAID_KRAKEN_GENERATION_EXPIRY_MARGIN.getKey());
			if(param != null)
				krakenGenerationMinTimeMargin = Integer.parseInt(param.value);

            // Looks up the build-type-prefixed key and expects four comma-separated fields:
            // enabled flag, block flag, polling interval and minimum flag value. For example,
            // true,false,25,10 gives enabled true, blockHacker false, interval 25 and minimum 10.
            // Fewer than four fields throws ArrayIndexOutOfBoundsException and ends the load.
            param = AssetHelper.getGameParameter(string_to_prefix + GameParam.VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE.getKey());
            if(param != null)
            {
                String[] gameParamValue = param.value.split(",");
                verifyAndProcessInappTransactionEnabled = Boolean.parseBoolean(gameParamValue[0]);
				blockHacker = Boolean.parseBoolean(gameParamValue[1]);
				inappValidationPoolingInverval = Integer.parseInt(gameParamValue[2]);
                minHackerFlagValue = Integer.parseInt(gameParamValue[3]);
            }
            else
                verifyAndProcessInappTransactionEnabled = false;

			param = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_ENABLED.getKey());
			if (param != null) {
				String val = param.value;
				// Three-way rule: true sets it, false clears it, and any other value leaves it
				// unchanged.
				if(val.compareToIgnoreCase("true") == 0)
					trailSweeperEnabled = true;
				else if(val.compareToIgnoreCase("false") == 0)
					trailSweeperEnabled = false;
			}

			param = AssetHelper.getGameParameter(GameParam.ALPHA_ABANDONED.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0)
					abandonAlpha = true;
				else
					abandonAlpha = false;
			}

			param = AssetHelper.getGameParameter(GameParam.DSI_QUESTS_ENABLED.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0)
					dsiEnabled = true;
				else
					dsiEnabled = false;
			}

			param = AssetHelper.getGameParameter(GameParam.TRAIL_SWEEPER_MIN_LEVEL.getKey());
			if (param != null)
				trailSweeperMinLevel = Integer.parseInt(param.value);

			// Both helpers fall back to the given default on a missing, empty or unparsable row,
			// so these two lines always assign a value.
			enableGarbageCollection = GameParam.ENABLE_GARBAGE_COLLECTION.getBoleanValue(true);
			dpiTrhesoldStaticLocation = GameParam.DPI_THRESOLD_STATIC_LOCATION.getLongValue(160);

        } catch (Exception e) {
			if (!ServerConfig.isProduction()) {
				throw new RuntimeException(e);
			} else {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One constant per parameter key. getKey derives the row id from the constant's name, and the
	 * getters wrap AssetHelper.getGameParameter with null checks and typed parsing. Renaming a
	 * constant changes the key it looks up.
	 */
	public enum GameParam {
		ENABLE_GARBAGE_COLLECTION,
		DPI_THRESOLD_STATIC_LOCATION,
		STATIC_LOCATIONS,
		PLAY_TO_PUNCH_RATIO,
		DB_DOWNlOAD_TIME_OUT,
		DB_DOWNlOAD_START_AFTER,
		CLEAR_DATA_DB_DOWNLOAD_START_AFTER,
		DB_DOWNLOAD_ROLLOUT_PERCENT,
		BACKGROUND_DIFF_START_AFTER,
		BACKGROUND_DIFF_REPEATE_INTERVAL,
		BACKGROUND_DIFF_ROLLOUT_PERCENT,
		PRE_PROGRAM_SALE_DURATION,
		PRE_PROGRAM_TRIGGER_PARAM,
		PRE_PROGRAM_DURATION_TIME_UNIT,
		PRE_PROGRAM_FEATURE_AND_SALE_DURATION_TIME_UNIT,
		SALE_START_TIME,
		SALE_END_TIME,
		MEMORY_MINI_GAME_START_TIME,
		MEMORY_MINI_GAME_END_TIME,
		MEMORY_MINI_GAME_PLAYING_COST,
		MEMORY_MINI_GAME_PLAYABLE_GRIDS,
		MEMORY_MINI_GAME_STARTING_GRID,
		THREE_DOOR_GAME_START_TIME,
		THREE_DOOR_GAME_END_TIME,
		THREE_DOOR_GAME_MIN_LEVEL,
		HOLIDAY_START_TIME,
		HOLIDAY_END_TIME,
		RESOURCE_SALE_START_TIME,
		RESOURCE_SALE_END_TIME,
		PROGRESSIVE_SALE_START_TIME,
		PROGRESSIVE_SALE_END_TIME,
		SALE_PROGRESSIVE_TIMER,
		HOLIDAY_PROGRESSIVE_TIMER,
		MARKET_ITEM_VISIBLITY_LEVEL,
		PROMO_INITIAL_LEVEL,
		PROMO_INCREMENTAL_TIME,
		GLOBAL_LE_QUESTS_DELTA_END_TIME,
		SPEED_UP_PER_HOUR_COST,
		SPEED_UP_PER_MIN_COST,
		SPEED_UP_MINIMUM_COST,
		SOCIAL_REQUEST_EXPIRY_TIME,
		SOCIAL_INVITE_TIMEOUT,
		SOCIAL_INVITE_TIMEOUT_FOR_FB,
		TAPJOY_SALE_START_TIME,
		TAPJOY_SALE_END_TIME,
		TAPJOY_SALE_RESOURCE,
		TAPJOY_SALE_PERCENTAGE,
		INVENTORY_COLLECTABLE_ID,
		INITIAL_FREE_INVENTORY_SLOT,
		INITIAL_FREE_INVITE_SLOT,
		GENERIC_CLOSE_EVENT_POPUPS,
		GENERIC_SHOWN_EVENT_POPUPS,
		GENERIC_CLOSE_EVENT_POPUPS_EXT,
		GENERIC_SHOWN_EVENT_POPUPS_EXT,
		LE_HELPER_SALE_HELPER_ID,
		INITIAL_DEBRIS_BATCH_COUNT,
		DEFAULT_TRADE_EXCHANGE_COUNT,
		THEMED_CONTENT_POPUP_MAX_COUNT,
		REQUEST_COUNT_TO_SEND_CDN_METRIC,
		ASSET_SERVER_URL,
		DEFAULT_NEIGHBOR_USERID,
		RESET_NEW_EXPANSION_THICKET,
		RESET_OLD_EXPANSION_THICKET,
		RESET_FINAL_BORDER_ISSUE,
		GOLDEN_SEED_SALE_START_TIME,
		GOLDEN_SEED_SALE_END_TIME,
		PIE_BAKER_X,
		PIE_BAKER_Y,
		ENERGY_AUTO_GENERATION_TIME,
		NOTIFICATION_MIN_TIME,
		NOTIFICATION_THROTTLING_VELOCITY,
		NOTIFICATION_THROTTLING_VOLUME,
		FEATURE_INTRO_POPUPS,
		MAX_LIMIT_ON_CROPS,
		MAX_LIMIT_ON_DECORATIONS,
		SHOW_DISCOUNT_IN_SALE_POPUP,
		SHOW_PREMIUM_ASSET,
		RESOURCE_UPSELL_RESET_TIMER,
		RESOURCE_UPSELL_PROBABILITY,
		LIMITED_EDITION_ASSETS,
		MAX_WALKING_HELPERS,
		LE_PREMIUM_ASSET_REWARD,
		LE_EXPANSION_REWARD,
		MOVIE_STUB_COLLECTABLE,
		MAX_RESOURCE_CONTRACT,		
		RESET_CAN_PLACEON_THICKET,
		RESUME_SESSION_THRESHOLD,
		LOST_CARGO_SIZE,
		UNFINISHED_BUILDING_SELLING_COST,
		MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,
		GAME_REMINDER_NOTIFICATION_MAX_COUNT,
		MAX_NOTIFICATION_DAILY,
		PRE_PROGRAM_NOTIFICATION_MIN_TIME,
		PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME,
		PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY,
		GOOGLE_PLUS_SHOW_LEVEL,
		GOOGLE_PLUS_SHOW_LEVEL_INTERVAL,
		GOOGLE_PLUS_REWARD,
		GOOGLE_PLUS_DELAY,
		GOOGLE_PLUS_REWARD_AMOUNT,
		GOOGLE_PLUS_DESCRIPTION,
		GAME_PLAY_NOTIFICATION_MIN_TIME,
		GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
		GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
		SPECIAL_GAME_PLAY_NOTIFICATION_MIN_TIME,
		SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
		SPECIAL_GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
		GAME_REMINDER_NOTIFICATION_MIN_TIME,
		GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,
		GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,
		NOTIFICATION_WINDOW_START_TIME,
		NOTIFICATION_WINDOW_CLOSE_TIME,
		PUSH_NOTIFICATION_FLAG,
		FAKE_ASSET_STATE_TIME_DIFF,
		REFRESH_USER_SOCIAL_DATA,
		MAX_SOCIAL_NOTIFICATION_DAILY,
		SEND_INSTALLED_APPS_FLAG,
		SEND_INSTALLED_APPS_INTERVAL,
		MAX_SOCIAL_INVITES,
		MAX_TEAM_INVITES,
		SHOW_HELPER_OUTFIT_ICON,
		SHOW_LOCATION_ICON,
		MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,
		LE_SPECIAL_BANNER,
		INITIAL_POPUPS_INTERVAL,
		BOGO_SALE_END_TIME,
		BOGO_SALE_START_TIME,
		BOGO_FEATURED,
		BOGO_RATIO,
		BOGO_CATEGORY,
		ADCOLONY_PRIORITY,
		ADFLURRY_PRIORITY,
		VIDEO_TEST_ENABLED,
		VIDEO_AD_INTERVAL,
		MAX_VIDEO_AD_COUNT,
		VIDEO_AD_ACTOR_ASSET_ID,
		VIDEO_AD_REWARD,
		ZOOMED_ASSET,
		JACKPOT_STARTING_TIME,
		JACKPOT_EXPIRY_TIME,
		JACKPOT_INITIAL_REWARD,
		JACKPOT_ID,
		JACKPOT_REWARD,
		JACkPOT_DATA_INTERVAL,
		JACKPOT_USER_CONTRIBUTION,
		SHOW_JACKPOT_TO_PRE_PROG_USER,
		POKE_REACTIVATE_TIME,
		ACTIVE_DURATION,
		HIBERNATE_DURATION,
		FBQUEST_ACTIVATE_COUNT,
		STATIC_DIFF_SERVICE_DISABLED,
		ALL_ASSET_VISIBILITY_LEVEL,
		ENABLE_ACRA,
		CHAT_WINDOW_SIZE,
		CHAT_SERVER_HISTORY_SIZE,
		TEAM_CHALLENGE_ENABLED,
		CHALLENGE_REFRESH_RATE,
		MAX_FB_INVITES,
		SHOW_ONLY_KIWI_GAMES,
		DISABLE_TAPJOY,
		LE_START_INDEX,
		PAGE_SIZE,
		SEASON_REFRESH_RATE,
		CONGRATULATION_POPUP_WAIT_TIME,
		PRS_WAIT_TIME,
		TEAM_CHALLENGE_DIFF_CALL_INTERVAL,
		CALL_TEAM_CHALLENGE_DIFF_ON_START,
		LEVELS_FOR_MAT_EVENTS,
		SPECIAL_DEBRIS_MAP,
		SPEED_UP_DISABLED_ASSETS,
		ENABLE_SOCIAL_CHECK_FOR_SPECIAL_DEBRIS,
		CHALLENGE_POINTS_COLLECTABLE,
		SPECIAL_DEBRIS_TEXT,
    SHOW_SNOW_ON_ISO_SPACE,
		MIN_FPS_FOR_SNOW,
		FOURTH_REWARD,
		GOOGLE_SIGN_IN_LEVEL,
		ENABLE_OLD_TEAM_CHALLENGES_FLOW,
		CRYSTAL_BALL_XPOS,
		CRYSTAL_BALL_YPOS,
		CRYSTAL_BALL_FIRST_FREEPLAY_FIXED_REWARD,
		CRYSTAL_BALL_FIRST_PAIDPLAY_FIXED_REWARD,
		TEST_CONSOLE_VERSION,
		CRYSTAL_BALL_GAME_MODE,
		FUE_BI_EVENT_BATCH_SIZE,
		LE_HELPER_SALE_END_TIME,
		LE_HELPER_SALE_START_TIME,
		STREAK_TIMER,
		PLUS_6_COST,
		FLICK_N_WIN_REWARD_INFO,
        MYSTERY_BOX_OPENING_TIME,
        NOTIFICATION_ICON_INDEX,
        MIGRATION_REWARD_ENABLED,
        MIGRATION_REWARD_QUEST,
        MIGRATION_REWARD_LEVEL,
        MIGRATION_REWARD_BONUS,		
		START_HEARTBEAT_SERVICE,
		TAPJOY_DIRECT_PLAY_ENABLE,
        TAPJOY_DIRECT_PLAY_ENABLE_AT_LEVEL,
        TAPJOY_DIRECT_PLAY_ENABLE_FOR_INAPPPAYER,
        TAPJOY_DIRECT_PLAY_EVENTS_LIST,
        TAPJOY_DIRECT_PLAY_PARAMS,
		USE_CHRISTMAS_UI,
		RAID_FAILURE_PROBABILITY,
		RAID_NET_POINTS_RANGE,
		RAID_CAGE_POINTS_RANGE,
		KRAKEN_HAPPINESS_MILESTONES,
        RAID_NET_COST,
        RAID_CAGE_COST,
        RAID_FISHING_COST ,
        RAID_THEME,
		RAID_KRAKEN_GENERATION_EXPIRY_MARGIN,
		RAID_DIFF_SHORT_INTERVAL,
		RAID_DIFF_WAIT_INTERVAL,
		MAX_USER_FOUND_KRAKENS,
		RAID_DIFF_LONG_INTERVAL,
		RAFFLE_NOTIFICATION,
		/**
		 * Read in initializeOnCreate only through the build-type prefix prepended to getKey, never
		 * by the plain key.
		 */
		VERIFY_AND_PROCESS_INAPP_TRANSACTION_VALUE,
		DB_SECURITY_ENABLED,
		TRAIL_SWEEPER_ENABLED,
		TRAIL_SWEEPER_MIN_LEVEL,
		SWAYING_ENABLED,
		SWAYING_CATEGORIES,
		DICE_GAME_RESOURCE,
		DICE_GAME_CHARACTERS,
		SALE_BALLOON_ACTOR_WALK_SPEED,
		SALE_BALLOON_ACTOR_TIME_ON_STAGE,
		SALE_BALLOON_ACTOR_DELAY_BEFORE_APPEARANCE,
		SALE_BALLOON_NOTIFICATION_TIME_BEFORE_SALE_END,
		SALE_BALLOON_APPEAR_LIMIT,
		ALPHA_ABANDONED,
		DSI_QUESTS_ENABLED;
		/**
		 * Holds the last row fetched through this constant. Every getValue variant overwrites it,
		 * and because enum constants are singletons it is shared by all callers.
		 */
		private GameParameter param = null;

		/**
		 * Passes the constant's exact name, including any mixed case such as DB_DOWNlOAD_TIME_OUT,
		 * through Utility.toLowerCase.
		 */
		public String getKey() {
			return Utility.toLowerCase(name());
		}

		/**
		 * Returns null when no row exists, so callers must check before parsing.
		 */
		public String getValue() {
			param = AssetHelper.getGameParameter(getKey());
			return param != null ? param.value : null;
		}

		/**
		 * Returns the default only when the row is missing; an existing row with an empty value is
		 * returned as the empty string.
		 */
		public String getValue(String defaultValue) {
			param = AssetHelper.getGameParameter(getKey());
			return param != null ? param.value : defaultValue;
		}
		/**
		 * Tries the prefixed key first, built from the lower-cased prefix, an underscore and
		 * getKey, then the plain key, and finally the default. A prefixed row therefore overrides
		 * the shared one, and a missing prefixed row falls back silently.
		 */
		public String getValue(String prefix, String defaultValue) {
			param = AssetHelper.getGameParameter(Utility.toLowerCase(prefix)+"_"+getKey());
			if(param == null) {
				param = AssetHelper.getGameParameter(getKey());
				if(param != null) {
					defaultValue = param.value;
				}
			} else{
				defaultValue = param.value;
			}
			return defaultValue;
		}
		/**
		 * Missing or empty text returns the default. Unparsable text, such as "abc" or " 5"
		 * (parseInt rejects spaces), prints a stack trace and also returns the default.
		 */
		public int getIntValue(final int defaultValue) {
		   int intValue = defaultValue;
			try {
				String strValue = getValue();
				if(strValue!=null&&strValue.length()>0)
					intValue = Integer.parseInt(strValue);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return intValue;
		}

		/**
		 * Same fallback rules as getIntValue, using Long.parseLong.
		 */
		public long getLongValue(final long defaultValue) {
			long longValue = defaultValue;
			try {
				String strValue = getValue();
				if(strValue!=null&&strValue.length()>0)
					longValue = Long.parseLong(strValue);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return longValue;
		}

		/**
		 * Same fallback rules, but Float.parseFloat accepts surrounding whitespace, so " 1.5"
		 * parses to 1.5.
		 */
		public float getFloatValue(final float defaultValue) {
			float floatValue = defaultValue;
			try {
				String strValue = getValue();
				if(strValue!=null&&strValue.length()>0)
					floatValue = Float.parseFloat(strValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return floatValue;
		}

		/**
		 * Uses the same quote stripping, kk pattern and truncation to seconds as
		 * initializeOnCreate. A parse failure returns the default instead of aborting.
		 */
		public long getEpochSecondsFromDate(final long defaultValue) {
			long epochSeconds = defaultValue;
			try {
				String strValue = getValue();
				if(strValue!=null&&strValue.length()>0) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
					Date date = formatter.parse(getValue().replaceAll("'",""));
					epochSeconds = date.getTime() / 1000;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return epochSeconds;
		}

		/**
		 * Missing or empty text gives the default. Non-empty text gives true only for true,
		 * ignoring case, so "yes" or "1" gives false.
		 */
		public boolean getBoleanValue(final boolean defaultValue) {
			boolean boolval = defaultValue;
			try {
				String strValue = getValue();
				if(strValue!=null&&strValue.length()>0)
					if(getValue().compareToIgnoreCase("true")==0)
						boolval = true;
					else
						boolval = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return boolval;
		}
	};

	/**
	 * Re-reads the row on every call instead of using a value loaded at start-up. If the row is
	 * missing or fails to parse, the previous cached result is returned, which is 0 before any
	 * success.
	 */
	public static long getTapJoySaleStartTime() {
		GameParameter param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
		if (param != null) {
			SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

			try {
				Date date = endTime.parse(param.value.replaceAll("'", ""));
				tapjoySaleStartTime = date.getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return tapjoySaleStartTime;
	}

	/**
	 * Mirrors getTapJoySaleStartTime for TAPJOY_SALE_END_TIME, with its own cached fallback.
	 */
	public static long getTapJoySaleEndTime() {
		GameParameter param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
		if (param != null) {
			SimpleDateFormat endTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

			try {
				Date date = endTime.parse((param.value.replaceAll("'", "")));
				tapjoySaleEndTime = date.getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return tapjoySaleEndTime;
	}

	/**
	 * These three lists are null until initializeOnCreate reaches their reads. After that the
	 * close list holds at least its two fixed names, and limitedEditionAssets stays null if its
	 * row never existed.
	 */
	public static List<String> genericPopupCloseEvents;
	public static List<String> genericPopupActivatedEvents;
	public static List<String> limitedEditionAssets;

	/**
	 * Replaced by the long in TEST_CONSOLE_VERSION near the end of initializeOnCreate, so an
	 * earlier failure leaves it at 0.
	 */
	public static long testConsoleVersion = 0;
}
