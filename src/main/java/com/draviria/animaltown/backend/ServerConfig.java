/*
 * Holds process-wide static backend configuration: the selected environment, the server and asset
 * base URLs, feature flags, and the endpoint URLs built from the base URL.
 * initializeServerBaseUrls picks an IntegratedServer from the build environment, fills the base
 * URLs from BuildEnvHelper and recomputes the asset URL. updateServerUrls should run after it,
 * because every endpoint field is built from SERVER_BASE_URL as it is at that moment, and those
 * fields stay null until it runs. getNeighborDiffUrlByGameId and getBatchProcessUrlByGameId find
 * per-game base URLs by field name and fall back to the current server's endpoints. All of this is
 * mutable static state with no synchronization.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.BuildEnvHelper;

import java.util.Locale;

public class ServerConfig {
	
	public static final String BACKEND_TAG        = "AT_BACKEND";  // Tag name for logging messages from Backend
	
	/** URL configuration **/
	public static String SERVER_BASE_URL = "http://qa3.gamestudio.example/g18/index.php/";
	/**
	 * The numeric suffixes of these three field names are looked up with getDeclaredField by the
	 * two ByGameId methods. For example, game id "100018" reads SERVER_BASE_URL_100018, so
	 * renaming one of these fields quietly sends that game to the fallback URL.
	 * initializeServerBaseUrls overwrites all three, taking 18 from the "google" entry, 100018
	 * from "amazon" and 200018 from "ios".
	 */
	public static String SERVER_BASE_URL_18 = "http://qa3.gamestudio.example/g18/index.php/";
	public static String SERVER_BASE_URL_100018 = "http://qa3.gamestudio.example/g100018/index.php";
	public static String SERVER_BASE_URL_200018 = "http://qa6.gamestudio.example/g200018/index.php/";
	
		
	/**
	 * Replaced by the parent_game_server_base_url build property in initializeServerBaseUrls.
	 * updateServerUrls builds MIGRATION_POPUP_REWARD_URL on this base rather than on
	 * SERVER_BASE_URL.
	 */
	public static String PARENT_GAME_SERVER_BASE_URL = "http://qa3.gamestudio.example/g18/index.php/";
    
	/**
	 * Only a starting value: getAssetServerUrl reassigns this field on each call, and
	 * initializeServerBaseUrls calls it.
	 */
	public static String ASSET_SERVER_URL = "http://cdn.gamestudio.example/g50/assets/";  
	public static String ASSET_BACKUP_SERVER_URL = null;
	/** The build's own asset server (asset_server_url in the build properties), else null. */
	private static String ASSET_SERVER_URL_SETTING = null;
   
    public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
    public static boolean COPY_DATABASE_TO_SDCARD = false;
    public static final long MARKET_VERSION_FOR_PACKED_EN_DB =0;
    /**
     * Starts equal to MARKET_VERSION_FOR_PACKED_EN_DB, which is 0. Because this field is not final
     * it can change at runtime, while the constant keeps the starting value.
     */
    public static long MARKET_VERSION_PACKED_DB = MARKET_VERSION_FOR_PACKED_EN_DB;
    public static boolean LOAD_DB_FROM_JSON = false;
    public static String LOCAL_JSON_FILE = "data/at_localdb.json";
    public static boolean SAVE_DIFF_DATA_LOCAL = false;
    public static boolean UPDATE_MARKET = true;
    public static boolean SEND_ACTION_TO_SERVER = true;
    public static boolean CHECK_INCONSTENT_DATA = false;
    public static boolean BATCHING_ENABLED = true;
    public static boolean DEBUG_MODE = true;
    public static String CHANGED_ENVIRONMENT_KEY = "client_set_env";
  	// Backend environment a build can point to; unknown names fall back to QA
  	public enum IntegratedServer {
  		QA,
  		DEV,
  		DEV1,
  		DEV2,
  		SWANN,
  		CMS,
  		LOCAL,
  		PROD_NO_BI,
  		STAGE,
  		STAGE_NO_BI,
  		/**
  		 * PROD is the only constant that blocks the environment override in
  		 * initializeServerBaseUrls and the only one isProduction and isRealEnvProduction accept.
  		 * getAssetServerUrl also gives PROD_NO_BI the production asset URL.
  		 */
  		PROD,
  		SPARROW,
  		TURNER;
  		
  		/**
  		 * Runs buildType through Utility.toUpperCase and then Enum.valueOf, which accepts only an
  		 * exact constant name. Any name with no matching constant throws IllegalArgumentException
  		 * and is mapped to QA here. For example, "QA2" yields QA rather than an error, so a
  		 * misspelled environment silently targets QA.
  		 */
  		public static IntegratedServer getValue(String buildType) {
			IntegratedServer type;
			try {
				type = IntegratedServer.valueOf(Utility.toUpperCase(buildType));
			} catch (IllegalArgumentException i) {
				// The trace is printed for every unmatched name, including an override passed to
				// initializeServerBaseUrls that names no constant.
				i.printStackTrace();
				type = IntegratedServer.QA;
			}
			return type;
		}
	}
    
    /**
     * Null until initializeServerBaseUrls runs. Until then the isProduction, isQA, isDEV and
     * isStage checks all return false, and getAssetServerUrl chooses the non-production URL.
     */
    public static IntegratedServer usedServer;
    
    /**
     * Only PROD counts here. PROD_NO_BI, STAGE_NO_BI and the other constants all return false.
     */
    public static boolean isProduction() {
    	return usedServer == IntegratedServer.PROD;
    }
    
    public static boolean isQA() {
    	return usedServer == IntegratedServer.QA;
    }
    
    public static boolean isDEV() {
    	return usedServer == IntegratedServer.DEV;
    }
    public static boolean isStage() {
    	return usedServer == IntegratedServer.STAGE;
    }

    /**
     * Order matters inside this method. usedServer is settled first because SERVER_BASE_URL and
     * the asset URL depend on it. ASSET_SERVER_URL_SETTING is stored before getAssetServerUrl,
     * which reads both it and usedServer. The endpoint fields are not rebuilt here, so callers
     * need updateServerUrls afterwards.
     */
    public static void initializeServerBaseUrls(BuildEnvHelper buildEnvHelper, String changedBuildEnv) {
		usedServer = IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
		// changedBuildEnv is consulted only when the build's own environment is not PROD, so a
		// production build can never be switched away. For example, a QA build given "STAGE" ends
		// on STAGE, and one given "NOPE" stays on QA through getValue's fallback.
		if(!usedServer.equals(IntegratedServer.PROD) && changedBuildEnv!=null ){
			usedServer  =IntegratedServer.getValue(changedBuildEnv);
		}
		SERVER_BASE_URL = buildEnvHelper.getServerBaseUrlForEnv(usedServer.name().toLowerCase(Locale.ROOT));
		SERVER_BASE_URL_18 = buildEnvHelper.getServerBaseUrl("google");
		PARENT_GAME_SERVER_BASE_URL = buildEnvHelper.getEnvProperty("parent_game_server_base_url");
		SERVER_BASE_URL_100018 = buildEnvHelper.getServerBaseUrl("amazon");
		SERVER_BASE_URL_200018 = buildEnvHelper.getServerBaseUrl("ios");
		// Must be stored before the next line, because getAssetServerUrl gives this build setting
		// precedence over the environment-based choice.
		ASSET_SERVER_URL_SETTING = buildEnvHelper.getEnvProperty("asset_server_url");
		ASSET_SERVER_URL = getAssetServerUrl();
	}

    /**
     * True only while both UPDATE_MARKET and SEND_ACTION_TO_SERVER are true. Turning off either
     * flag makes this report false.
     */
    public static boolean isServerUp() {
    	return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
    }
    
    public static void readAssetURLFromGameparamsForProd() {

    }
    
    /**
     * Rewrites ASSET_SERVER_URL on every call, so the field's initial value and any earlier
     * assignment are discarded. Only PROD and PROD_NO_BI get the CDN URL. Every other environment,
     * and a null usedServer, gets the QA origin; a build that names its own asset server gets that.
     */
    public static String getAssetServerUrl() {
    	ASSET_SERVER_URL = "http://static-origin-qa01.gamestudio.example/siqa/assets/";
		if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD || ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI)
			ASSET_SERVER_URL = "http://cdn.gamestudio.example/si/assets/";
		if (ASSET_SERVER_URL_SETTING != null)
			ASSET_SERVER_URL = ASSET_SERVER_URL_SETTING;
		return ASSET_SERVER_URL;
	}
    
    /**
     * Rebuilds every endpoint field from the current SERVER_BASE_URL. Calling it again after the
     * base URL changes is the only way the endpoints follow. Calling it before
     * initializeServerBaseUrls builds them from the field's initial base URL.
     */
    public static void updateServerUrls() {
        // Config here is com.draviria.animaltown.Config. Most endpoints append its getLocaleExt
        // result after the '?'. Some, such as BATCH_REQUESTS_URL and the diff data URLs, end in a
        // bare '?'.
        EVENTS_SERVER_URL = SERVER_BASE_URL + "/clientevents?" + Config.getLocaleExt();
        EVENTS_BATCH_SERVER_URL = SERVER_BASE_URL + "/clientevents/batch?" + Config.getLocaleExt();
        // Copies the events URL into the separate com.draviria.util.Config class, so that copy
        // follows a base URL change only when this method runs.
        com.draviria.util.Config.EVENTS_SERVER_URL = EVENTS_SERVER_URL;
        MARKET_UPDATE_URL = SERVER_BASE_URL + "/diff?" + Config.getLocaleExt();
        RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/diff/resources?" + Config.getLocaleExt();
        REWARDS_UPDATE_URL = SERVER_BASE_URL + "/diff/rewards?" + Config.getLocaleExt();
        SEND_ABS_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/set_resources?" + Config.getLocaleExt();
        SEND_EXCHANGE_RESOURCES_TO_SERVER_URL = SERVER_BASE_URL + "/resources/exchange_resources?" + Config.getLocaleExt();
        NEW_USER_ID_URL = SERVER_BASE_URL + "/users/new?" + Config.getLocaleExt();
        // Also the fallback getBatchProcessUrlByGameId returns when no per-game base URL field
        // matches.
        BATCH_REQUESTS_URL = SERVER_BASE_URL + "/batch/process?";
        ADD_ASSET_URL = SERVER_BASE_URL + "/assets/add?" + Config.getLocaleExt();
        ADD_SALE_ASSET = SERVER_BASE_URL + "/assets/add?" + Config.getLocaleExt();
        PURCHASE_ASSET_URL = SERVER_BASE_URL + "/assets/purchase?" + Config.getLocaleExt();
        UPDATE_ASSET_URL = SERVER_BASE_URL + "/assets/update?" + Config.getLocaleExt();
        UPDATE_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/update_activity?" + Config.getLocaleExt();
        CANCEL_ASSET_ACTIVITY_URL = SERVER_BASE_URL + "/assets/cancel_activity?" + Config.getLocaleExt();
        DRAG_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_drag?" + Config.getLocaleExt();
        BULK_FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/bulk_flip?" + Config.getLocaleExt();
        SELL_ASSET_URL = SERVER_BASE_URL + "/assets/sell?" + Config.getLocaleExt();
        FLIP_ASSET_URL = SERVER_BASE_URL + "/assets/flip?" + Config.getLocaleExt();
        DELETE_ASSET_URL = SERVER_BASE_URL + "/assets/delete?" + Config.getLocaleExt();
        ADD_HAPPINESS_ASSET_URL = SERVER_BASE_URL + "/assets/add_happiness?" + Config.getLocaleExt();
        SPEED_UP_ASSET_URL = SERVER_BASE_URL + "/assets/speed_up?" + Config.getLocaleExt();
        UPGRADE_LEVEL_URL = SERVER_BASE_URL + "/assets/upgrade_level?" + Config.getLocaleExt();
        PURCHASE_PLAN_URL = SERVER_BASE_URL + "/plans/purchase?" + Config.getLocaleExt();
        PURCHASE_PLAN_FAILURE_URL = SERVER_BASE_URL + "/plans/failure?" + Config.getLocaleExt();
        PURCHASE_VERIFICATION_URL = SERVER_BASE_URL + "/plans/verify_purchase?" + Config.getLocaleExt();
        QUEST_TASK_UPDATE_URL = SERVER_BASE_URL + "/questtasks/progress?" + Config.getLocaleExt();
        SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL = SERVER_BASE_URL + "/teamchallenges/set_status?" + Config.getLocaleExt();
        SOCIAL_TEAM_CHALLENGE_PROGRESS_URL = SERVER_BASE_URL + "/teamchallenges/progress?" + Config.getLocaleExt();
        SOCIAL_TEAM_LOCK_URL = SERVER_BASE_URL + "/teamchallenges/team_lock?" + Config.getLocaleExt();
        SOCIAL_TEAM_INVITE_ACCEPT_URL = SERVER_BASE_URL + "/teamchallenges/accept_invite?" + Config.getLocaleExt();
        SOCIAL_TEAM_INVITE_URL = SERVER_BASE_URL + "/teamchallenges/invite?" + Config.getLocaleExt();
        SOCIAL_TEAM_INVITE_REJECT_URL = SERVER_BASE_URL + "/teamchallenges/reject_invite?" + Config.getLocaleExt();
        SOCIAL_RANDOM_TEAM_JOIN_URL = SERVER_BASE_URL + "/teamchallenges/random_team_join?" + Config.getLocaleExt();
        SOCIAL_TEAM_CREATE_URL = SERVER_BASE_URL + "/teamchallenges/create_team?" + Config.getLocaleExt();
        USER_CHALLENGE_UPDATE_URL = SERVER_BASE_URL + "/challenges/update?" + Config.getLocaleExt();
        PLAYER_RATING_UPDATE_URL = SERVER_BASE_URL + "/userratings/update_rating?" + Config.getLocaleExt();
        PLAYER_RATING_AROUND_ME_URL = SERVER_BASE_URL + "/userratings/get_around_me?" + Config.getLocaleExt();
        UPDATE_USER_SEASON_STATUS_URL = SERVER_BASE_URL + "/userratings/update_status?" + Config.getLocaleExt();
        TEAM_INVITE_ALL_NEIGHBORS_URL = SERVER_BASE_URL + "/teamchallenges/invite_all?" + Config.getLocaleExt();
        QUEST_TASK_SKIP_URL = SERVER_BASE_URL + "/questtasks/skip?" + Config.getLocaleExt();
        QUEST_UPDATE_URL = SERVER_BASE_URL + "/quests/progress_complete?" + Config.getLocaleExt();
        QUEST_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/update_state?" + Config.getLocaleExt();
        QUEST_SKIP_URL = SERVER_BASE_URL + "/quests/skip?" + Config.getLocaleExt();
        QUEST_FORCE_UPDATE_STATE_URL = SERVER_BASE_URL + "/quests/force_update_state?" + Config.getLocaleExt();
        QUEST_SET_ACTUAL_EXPIRY_URL = SERVER_BASE_URL + "/quests/set_actual_expiry?" + Config.getLocaleExt();
        QUEST_PRE_ACTIVATE_URL = SERVER_BASE_URL + "/quests/pre_activate?" + Config.getLocaleExt();
        QUEST_EXPRIY_RESTORE_URL = SERVER_BASE_URL + "/quests/restore?" + Config.getLocaleExt();
        DAILY_BONUS_UPDATE_URL = SERVER_BASE_URL + "/dailybonuses/update?" + Config.getLocaleExt();
        PURCHASE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase?" + Config.getLocaleExt();
        ADD_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/add?" + Config.getLocaleExt();
        MOVE_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/move?" + Config.getLocaleExt();
        ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/act?" + Config.getLocaleExt();
        FINISH_ACT_ANIMAL_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/finish_act?" + Config.getLocaleExt();
        PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT = SERVER_BASE_URL + "/animalhelpers/purchase_and_update_outfit?" + Config.getLocaleExt();
        UPDATE_ANIMAL_HELPER_OUTFIT = SERVER_BASE_URL + "/animalhelpers/update_outfit?" + Config.getLocaleExt();       
        UPDATE_LEVEL_URL = SERVER_BASE_URL + "/levels/update_level_string?" + Config.getLocaleExt();
        UNLOCKED_CITIZEN_URL = SERVER_BASE_URL + "/animalcitizens/unlocked?" + Config.getLocaleExt();
        COLLECTABLE_UPDATE_URL = SERVER_BASE_URL + "/collectables/update?" + Config.getLocaleExt();
        JAM_POPUP_URL = SERVER_BASE_URL + "/jam/popup?" + Config.getLocaleExt();
        EXPANSION_URL = SERVER_BASE_URL + "/assets/expansion?" + Config.getLocaleExt();
        USER_EXPANSION_URL = SERVER_BASE_URL + "/assets/user_expansion?" + Config.getLocaleExt();
        INVENTORY_ASSET_URL = SERVER_BASE_URL+ "/assets/inventory?" + Config.getLocaleExt();
        UPDATE_MAX_REGENERATE_COUNT_URL = SERVER_BASE_URL+"/assets/updateregeneratecount?"+ Config.getLocaleExt();
        DIFF_LOGGER_URL = SERVER_BASE_URL + "/logger/difflog?" + Config.getLocaleExt();
        COLLECTABLE_ADD_URL = SERVER_BASE_URL + "/collectables/createusercollectable?" + Config.getLocaleExt();
        ACRA_LOGGER_URL = SERVER_BASE_URL + "/logger/log?" + Config.getLocaleExt();
        GCM_REGISTRATION_URL = SERVER_BASE_URL + "/gcm/save_registration_id?" + Config.getLocaleExt();
        GCM_SEND_NOTIFICATION_URL = SERVER_BASE_URL + "/gcm/send_notification?";
        MGSLOTS_SPIN_URL = SERVER_BASE_URL + "/mgslots/spin?" + Config.getLocaleExt();
        AUTO_GENERATED_ACTOR_CLEAR_URL = SERVER_BASE_URL + "/assets/debris_clear?" + Config.getLocaleExt();
        RESET_USER_EXPANSION_URL = SERVER_BASE_URL + "/assets/reset_user_expansion?" + Config.getLocaleExt();
        TRADE_CONTRACT_START_URL = SERVER_BASE_URL + "/assets/trade_contract_start?" + Config.getLocaleExt();
        TOTAL_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_totaldata?";
        USER_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_userdata?";
        // Also the fallback getNeighborDiffUrlByGameId returns when no per-game base URL field
        // matches.
        NEIGHBOR_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/batch_diff_neighbor?";
        STATIC_DIFF_DATA_URL = SERVER_BASE_URL + "/diff/diff_staticdata?";
        PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?" + Config.getLocaleExt();
        PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?" + Config.getLocaleExt();
        FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL+ "/feature/resource_update?" + Config.getLocaleExt();
        MINIGAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL+ "/feature/mini_game_resource_update?" + Config.getLocaleExt();
        JACKPOT_RESOURCE_UPDATE_URL = SERVER_BASE_URL+ "/feature/jackpot_resource_update?" + Config.getLocaleExt();
        MINIGAME_COLLECTABLE_UPDATE_URL = SERVER_BASE_URL +"/minigamecollectables/mini_game_collectable_update?" + Config.getLocaleExt();

        PURCHASE_BOGO_ITEMS = SERVER_BASE_URL + "/assets/purchase_bogo?";
        PURCHASE_BOGO_HELPER_URL = SERVER_BASE_URL + "/animalhelpers/purchase_bogo?";
        FEATURE_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/resource_update?";
		JACKPOT_DATA_URL = SERVER_BASE_URL + "/jackpot/fetch_jackpot?";
		JACKPOT_CALCULATE_REWARDS = SERVER_BASE_URL + "/jackpot/calculate_rewards?";
		JACKPOT_USER_DATA = SERVER_BASE_URL + "/jackpot/fetch_user_reward?";
		MINI_GAME_RESOURCE_UPDATE = SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		MINI_GAME_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/feature/mini_game_resource_update?";
		
		USER_PREFERENCE_SAVE_URL =  SERVER_BASE_URL + "/userpreferences/addPreference?";
		USER_PREFERENCE_DELETE_URL = SERVER_BASE_URL + "/userpreferences/delete?";
		RATE_APP_UPDATE_RESOURCE_URL = SERVER_BASE_URL + "rateapp/update_resource?" + Config.getLocaleExt();
		DIFF_ACKNOWLEDGEMENT_URL = SERVER_BASE_URL+"/diff/diff_ack?";

		CREATE_KRAKEN_URL = SERVER_BASE_URL+"/userKrakens/createKraken?";
		FEED_KRAKEN_URL = SERVER_BASE_URL+"/userKrakenFeeds/feedKraken?";
		EXPIRE_KRAKEN_URL = SERVER_BASE_URL+"/userKrakenFeeds/expireKraken?";
		UPDATE_KRAKEN_STATUS_URL = SERVER_BASE_URL+"/userKrakens/updateStatus?";
		GET_QUALIFIED_KRAKEN = SERVER_BASE_URL+"/userKrakens/feedKraken?";
		GET_KRAKENS_URL = SERVER_BASE_URL+"/userKrakens/getQualifiedKrakens?";
		GET_RAID_PENDING_REWARDS_URL = SERVER_BASE_URL+"/userKrakens/getPendingRewards?";
		// Built on PARENT_GAME_SERVER_BASE_URL, so it targets the parent game's server even when
		// SERVER_BASE_URL points elsewhere.
		MIGRATION_POPUP_REWARD_URL = PARENT_GAME_SERVER_BASE_URL + "/migrationreward/getrewards?";
		MIGRATION_RESOURCE_UPDATE_URL = SERVER_BASE_URL + "/migrationreward/resource_update?" + Config.getLocaleExt();
		//Raffle
		RAFFLE_UPDATE_URL = SERVER_BASE_URL + "/raffle/add_user_raffle?";
		RAFFLE_INVENTORY_URL = SERVER_BASE_URL + "/raffle/add_asset_to_inventory?";
		RAFFLE_RESET_URL = SERVER_BASE_URL + "raffle/remove_raffle_data?";

		// Treasure hunt
		TRAILSWEEPER_GET_MAP_DATA = SERVER_BASE_URL + "/trailsweeper/get_map_data?";
		TRAILSWEEPER_STORE_NODE_PROGRESS = SERVER_BASE_URL + "/trailsweeper/store_node_progress?";
		TRAILSWEEPER_RESET_MAP = SERVER_BASE_URL + "/trailsweeper/reset_map?";
		TRAILSWEEPER_UPDATE_USER_MAP_DATA = SERVER_BASE_URL + "/trailsweeper/update_user_map_table?";
		TRAILSWEEPER_GET_USER_MAP_LIST = SERVER_BASE_URL + "/trailsweeper/get_map_list?";

		//bonus center
		BONUS_CENTER_ADD =  SERVER_BASE_URL + "bonuscenter/add_user_bonus_center?";
		BONUS_CENTER_DELETE = SERVER_BASE_URL + "bonuscenter/remove_bonus_center_data?";

    }
    
    // API URL configuration
    public static String        EVENTS_SERVER_URL;
    /**
     * Each endpoint field below is null until updateServerUrls runs, and it is recomputed on each
     * call from the SERVER_BASE_URL of that moment.
     */
    public static String        EVENTS_BATCH_SERVER_URL;
    public static String        MARKET_UPDATE_URL;                  // Full update
    public static String        RESOURCE_UPDATE_URL;                // Resources update
    public static String        JACKPOT_RESOURCE_UPDATE_URL;        // Resources update for jackpot
    public static String        FEATURE_RESOURCE_UPDATE;			// Resource update for features
    public static String        REWARDS_UPDATE_URL;                 // Rewards update
    public static String        SEND_ABS_RESOURCES_TO_SERVER_URL;   // Send absolute resources to server
    public static String        SEND_EXCHANGE_RESOURCES_TO_SERVER_URL; // Send exchange resources to server
    public static String        NEW_USER_ID_URL;
    public static String        BATCH_REQUESTS_URL;
    public static String        ADD_ASSET_URL;
    public static String        ADD_SALE_ASSET;
    public static String        PURCHASE_ASSET_URL;
    public static String        UPDATE_ASSET_URL;
    public static String        UPDATE_ASSET_ACTIVITY_URL;
    public static String        CANCEL_ASSET_ACTIVITY_URL;
    public static String        DRAG_ASSET_URL;
    public static String        BULK_FLIP_ASSET_URL;
    public static String        SELL_ASSET_URL;
    public static String        FLIP_ASSET_URL;
    public static String        DELETE_ASSET_URL;
    public static String        ADD_HAPPINESS_ASSET_URL;
    public static String        SPEED_UP_ASSET_URL;
    public static String        UPGRADE_LEVEL_URL;
    public static String        PURCHASE_PLAN_URL;
    public static String        PURCHASE_PLAN_FAILURE_URL;
    public static String        PURCHASE_VERIFICATION_URL;
    public static String        QUEST_TASK_UPDATE_URL;
    public static String        SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL;
    public static String        SOCIAL_TEAM_CHALLENGE_PROGRESS_URL;
    public static String        SOCIAL_TEAM_LOCK_URL;
    public static String        SOCIAL_TEAM_INVITE_ACCEPT_URL;
    public static String        SOCIAL_TEAM_INVITE_REJECT_URL;
    public static String        SOCIAL_TEAM_INVITE_URL;
    public static String        SOCIAL_RANDOM_TEAM_JOIN_URL;
    public static String        SOCIAL_TEAM_CREATE_URL;
    public static String        USER_CHALLENGE_UPDATE_URL;          // Update the user challenge status
    public static String        PLAYER_RATING_UPDATE_URL;           // Rating increase
    public static String        PLAYER_RATING_AROUND_ME_URL;
    public static String        GET_AROUND_ME_USERS_URL;
    public static String        UPDATE_USER_SEASON_STATUS_URL;      //Update user season status - for 'end of the season'
    public static String        TEAM_INVITE_ALL_NEIGHBORS_URL;      
    public static String        QUEST_TASK_SKIP_URL;
    public static String        QUEST_UPDATE_URL;
    public static String        QUEST_UPDATE_STATE_URL;
    public static String        QUEST_SKIP_URL;
    public static String        QUEST_FORCE_UPDATE_STATE_URL;
    public static String        QUEST_SET_ACTUAL_EXPIRY_URL;
    public static String        QUEST_PRE_ACTIVATE_URL;
    public static String        QUEST_EXPRIY_RESTORE_URL;
    public static String        DAILY_BONUS_UPDATE_URL;
    public static String        PURCHASE_ANIMAL_HELPER_URL;
    public static String        ADD_ANIMAL_HELPER_URL;
    public static String        MOVE_ANIMAL_HELPER_URL;
    public static String        ACT_ANIMAL_HELPER_URL;
    public static String        FINISH_ACT_ANIMAL_HELPER_URL;
    public static String        PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT;
    public static String        UPDATE_ANIMAL_HELPER_OUTFIT;
    public static String        UPDATE_LEVEL_URL;                   // Level data String     
    public static String        UNLOCKED_CITIZEN_URL;               // Animal Citizen data
    public static String        COLLECTABLE_UPDATE_URL;             // User collectable
    public static String        COLLECTABLE_ADD_URL;
    public static String        MINIGAME_COLLECTABLE_UPDATE_URL;    // Minigame collectable
    public static String        MINIGAME_RESOURCE_UPDATE_URL;
    public static String        JAM_POPUP_URL;
    public static String        ACRA_LOGGER_URL;
    public static String        EXPANSION_URL;
    public static String        USER_EXPANSION_URL;
    public static String        INVENTORY_ASSET_URL;              
    public static String        UPDATE_MAX_REGENERATE_COUNT_URL;    // Max limit of regeneration
    public static String        DIFF_LOGGER_URL;                    // Logger for sending logs to server
    
    public static String        GCM_REGISTRATION_URL;           // Google cloud messaging stuff
    public static String        GCM_SEND_NOTIFICATION_URL;

    public static String        MGSLOTS_SPIN_URL;
    public static String        AUTO_GENERATED_ACTOR_CLEAR_URL;
    
    public static String        RESET_USER_EXPANSION_URL;

    public static String        TRADE_CONTRACT_START_URL;

    public static String        TOTAL_DIFF_DATA_URL;
    public static String        USER_DIFF_DATA_URL;
    public static String        NEIGHBOR_DIFF_DATA_URL;
    public static String        STATIC_DIFF_DATA_URL;

    //BOGO variables
    public static String        PURCHASE_BOGO_ITEMS;
    public static String        PURCHASE_BOGO_HELPER_URL;

    /**
     * After updateServerUrls, MINI_GAME_RESOURCE_UPDATE and MINI_GAME_RESOURCE_UPDATE_URL hold the
     * same path without the locale suffix. The similarly named MINIGAME_RESOURCE_UPDATE_URL
     * carries the suffix.
     */
    public static String	    MINI_GAME_RESOURCE_UPDATE;
    public static String        MINI_GAME_RESOURCE_UPDATE_URL;
	public static String 		JACKPOT_DATA_URL;
	public static String 		JACKPOT_CALCULATE_REWARDS;
	public static String 		JACKPOT_USER_DATA;

	public static String		USER_PREFERENCE_SAVE_URL;
	public static String		USER_PREFERENCE_DELETE_URL;
	public static String		RATE_APP_UPDATE_RESOURCE_URL;
	public static String		DIFF_ACKNOWLEDGEMENT_URL;

	//Kraken URLs
	public static String		CREATE_KRAKEN_URL;
	public static String		FEED_KRAKEN_URL;
	public static String      	EXPIRE_KRAKEN_URL;
	public static String 		UPDATE_KRAKEN_STATUS_URL;
	public static String		GET_QUALIFIED_KRAKEN;
    public static String      	GET_KRAKENS_URL;
    public static String      	GET_RAID_PENDING_REWARDS_URL;
	public static String      	MIGRATION_POPUP_REWARD_URL;
	public static String		MIGRATION_RESOURCE_UPDATE_URL;

	//Raffle
	public static String RAFFLE_UPDATE_URL;
	public static String RAFFLE_INVENTORY_URL;
	public static String RAFFLE_RESET_URL;
	
	// Treasure hunt
  public static String TRAILSWEEPER_GET_MAP_DATA;
	public static String TRAILSWEEPER_STORE_NODE_PROGRESS;
	public static String TRAILSWEEPER_RESET_MAP;
	public static String TRAILSWEEPER_UPDATE_USER_MAP_DATA;
	public static String TRAILSWEEPER_GET_USER_MAP_LIST;

	//bonus center
	public static String BONUS_CENTER_ADD;
	public static String BONUS_CENTER_DELETE;

	/**
	 * Reads the device's real environment instead of usedServer, so a non-PROD build switched by
	 * changedBuildEnv still answers false here. An unmatched environment name maps to QA and also
	 * yields false.
	 */
	public static boolean isRealEnvProduction() {
		return ServerConfig.IntegratedServer.getValue(KiwiGame.deviceApp.getRealEnv()).equals(ServerConfig.IntegratedServer.PROD);
	}

    // Looks up the SERVER_BASE_URL_<gameId> field; falls back to the current server's URL
    public static String getNeighborDiffUrlByGameId(String gameId){
    	String neighborDiff;
    	try {
    		// Reads the static field named SERVER_BASE_URL_ plus gameId through reflection. A null
    		// gameId produces the name "SERVER_BASE_URL_null", which finds no field. An unknown id
    		// throws NoSuchFieldException, and either case ends in the catch below.
    		String serverBaseUrl = (String) ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId).get(null);
			// Reached only after the field lookup succeeded, so gameId is non-null here. The iOS
			// game gets a fixed locale_code parameter and a trailing '&' for further parameters,
			// instead of a bare '?'.
			if(gameId.equals(Config.IOS_GAME_ID)) {
				neighborDiff = serverBaseUrl + "/diff/batch_diff_neighbor?locale_code=ios&";
			}
			else {
				neighborDiff = serverBaseUrl + "/diff/batch_diff_neighbor?";
			}

		}catch(Exception e){
			// Any exception falls back to the current server's neighbor diff URL. That value is
			// null if updateServerUrls has not run yet.
			neighborDiff = NEIGHBOR_DIFF_DATA_URL;
		}
    	return neighborDiff;
	}

	/**
	 * Uses the same reflective SERVER_BASE_URL_ plus gameId lookup as getNeighborDiffUrlByGameId,
	 * e.g. "18" reads SERVER_BASE_URL_18. It builds the batch processing endpoint on that base
	 * instead of the neighbor diff endpoint.
	 */
	public static String getBatchProcessUrlByGameId(String gameId){
		String batchProcessUrl;
		try{
			String serverBaseUrl = (String) ServerConfig.class.getDeclaredField("SERVER_BASE_URL_"+gameId).get(null);
			if(gameId.equals(Config.IOS_GAME_ID)) {
				// The iOS game sends the fixed locale_code parameter. Every other matched game
				// gets the current getLocaleExt value, computed at call time rather than when
				// updateServerUrls ran.
				batchProcessUrl = serverBaseUrl + "/batch/process?locale_code=ios";
			}
			else {
				batchProcessUrl = serverBaseUrl + "/batch/process?"+ Config.getLocaleExt();
			}

		}catch(Exception e){
			// Any failed lookup returns the current server's batch URL, which has no locale suffix
			// and is null before updateServerUrls.
			batchProcessUrl = BATCH_REQUESTS_URL;
		}
		return batchProcessUrl;
	}
	
	public static boolean enableServerCalls = true;

	//Redis server
	public static String REDIS_SERVER = "vmhost01-dal05.gamestudio.example";
	/**
	 * 6379 is the standard Redis port.
	 */
	public static int REDIS_PORT = 6379;
}
