/*
 * Holds static state and constants that the rest of the game reads directly. initialize() fills
 * the viewport, scale and zoom fields, which it assigns but does not declare. It reads the screen
 * size from Gdx.graphics, so it needs the graphics backend to exist first. setUpZoomLevels()
 * depends on CURRENT_LOCATION, so it has to be called again after the location changes to get the
 * matching zoom range. The enums turn their constant names into lowercase ids, and the remaining
 * fields are keys, paths, sizes and switches.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.el.SharedConfig;
import com.draviria.intl.IntlUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Game-wide settings of the town: asset folders, preference keys, layout sizes and feature
 * switches, on top of the engine's SharedConfig viewport and zoom values.
 */
public class Config extends SharedConfig
{
	public static enum GameMode
	{
		ANDROID, DESKTOP
	}

	/**
	 * Lifecycle steps recorded in the game state history.
	 */
	public static enum StateAction
	{
		CREATE, PAUSE, RESUME, DISPOSE, ON_WINDOWS_FOCUS_ON, ON_WINDOWS_FOCUS_OFF, SWITCH_LOCATION,
		VISITING_NEIGHBOR_FROM_HOME, VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME, RETURNING_HOME_AFTER_VISIT
	}

	/**
	 * Activity ids of the static data; the id is the lowercased constant name.
	 */
	public static enum ActivityName
	{
		/**
		 * getName() derives each id from name(), so constant names must stay spelled as the ids.
		 * Renaming BREAK to BREAK_ACTIVITY, for example, would change its id to break_activity.
		 */
		BREAK, FREE, HAPPYHARVEST, HARVEST, MOVE, POSTCONTRACT, UPGRADE, ZCONTRACT;

		public String getName()
		{
			return name().toLowerCase();
		}
	}

	/**
	 * Asset category ids of the static data; the id is the lowercased constant name.
	 */
	public static enum AssetCategoryName
	{
		/**
		 * Underscores stay in the id: NEIGHBOR_GIFTS yields neighbor_gifts. Renaming any constant
		 * therefore changes the category it matches.
		 */
		BOUNDHELPERS, CRITTERS, DEBRIS, EPICBUILDINGS, EPICDEBRIS, FEATUREDS, FIXEDDECORS, GENERATORS,
		HOUSES, LOSTCARGOS, NEIGHBOR_GIFTS, RESOURCES, RUINS, SPECIALS, SPECIAL_DEBRIS, STATIC_BGS;

		public String getName()
		{
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public static enum GoogleServiceTarget
	{
		ACHIEVEMENTS
	}

	public static enum GoogleServiceAction
	{
		INCREMENT, UNLOCK
	}

	public static enum GooglePlus_BI_Events
	{
		/**
		 * Lowercased with Locale.ROOT, so OKAY_AND_PLUS_ONE is named okay_and_plus_one.
		 */
		SHOWN, GOOGLE_PLUS_IMAGE_CLICKED, OKAY_AND_PLUS_ONE;

		public String getName()
		{
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public static enum MiniGameName
	{
		/**
		 * getName() gives treasure_hunt.
		 */
		TREASURE_HUNT;

		public String getName()
		{
			return name().toLowerCase();
		}
	}

	// Build and device values, set by AndroidGame at start
	public static String GAME_ID, IOS_GAME_ID = "2", GAME_NAME = "", APP_PACKAGE_NAME = "";
	/**
	 * Unlike most strings here, these two start as null, so a read before assignment gets null.
	 */
	public static String ADVERTISER_ID, CONVERSION_KEY_VALUE;
	public static boolean isAmazon = false;
	public static boolean START_METHOD_PROFILING = false;
	public static boolean GOOGLE_PLUS_ENABLED = true;
	public static boolean GCM_ENABLED = true;
	public static String GCM_PROJECT_ID = "";
	public static String GCM_ID = "gcm_registration_id";
	public static int MIN_SIZE_FOR_DOWNLOADS = 50;
	/**
	 * Left null here, so a lookup in it before assignment throws NullPointerException.
	 */
	public static Map<String, String> ASSET_DIRECTORIES;
	public static final String SKULL_APP_BETA_PACKAGE_NAME = "com.velvivia.skullisland";
	public static final int DB_DOWNLOAD_DEFAULT_TIME_OUT = 30;
	public static final String dbDownloadFileSuffix = "/static/game_db.zip";
	/**
	 * Equal to libGDX's Application.LOG_DEBUG, the most verbose of its standard levels.
	 */
	public static final int LOG_LEVEL_2 = Application.LOG_DEBUG;

	// The notification that launched the game, if any
	public static boolean fromNotification = false;
	public static int notificationId = -1;
	public static String notificationType, notificationSubType, notificationTitle, notificationString;

	// Locations
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	/**
	 * Both start at DEFAULT, so before the first switch the previous location equals the current
	 * one.
	 */
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;
	public static String CURRENT_STATIC_LOCATION = "";
	public static final String MARKER_FILE_NAME = "marker.txt";
	public static final String STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX = "static_entry_";

	// Preference keys
	public static final String APP_CREATION_TIME = "app_creation_time";
	public static final String MUSIC_SETTING = "music_setting";
	public static final String SOUND_SETTING = "sound_setting";
	public static final String SHOW_GOOGLE_SIGN_IN_POP_UP = "show_google_sign_in_pop_up";
	public static final String LOCALE_CODE = "locale_code";
	public static final String LANG_SWITCH = "lang_switch";
	public static final String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static final String QUESTS_SEEN = "quests_seen";
	public static final String MEMBER_POKE_TIME = "member_poke_time";
	public static final String NOTIFICATION_WINDOW_START = "notification_window_start";
	public static final String NOTIFICATION_WINDOW_CLOSE = "notification_window_close";
	public static final String LOAD_TIME_ERROR_TYPE_TAG = "error_type";

	// Feature switches
	public static boolean DEBUG_ISOMETRIC_RENDERING = false;
	public static boolean DEBUG_USER_EXPANSION = false;
	public static boolean USE_USER_EXPANSION = false;
	public static boolean ENABLE_CIM = true;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = true;
	public static boolean STORE_TRANSPARENCY_DATA = true;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = true;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = true;
	public static boolean useNewDebrisImplementation = false;
	public static boolean useNewSpecialDebrisImplementation = true;
	public static boolean LOADING_DEBUG = false;
	public static boolean SHOW_STATS = false;
	public static boolean RESET_USER_THICKET = false;
	public static boolean DIFF_SERVICE_ENABLED = true;
	public static boolean SALE_SYSTEM_ENABLED = true;
	public static boolean SOCIAL_ENABLED = true;
	public static boolean MARKET_PURCHASE_ENABLED = true;
	public static boolean SEND_ABS_RESOURCES_TO_SERVER = false;
	public static boolean TEAM_FORMATION_GUE_IN_PROGRESS = false;
	public static boolean TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS = false;
	/**
	 * A running count rather than a constant or switch. It starts at 0 in each process.
	 */
	public static int CURRENT_INAPP_VERIFICATION_CALLS_COUNT = 0;

	// Timings, in milliseconds unless named otherwise
	public static final long PERIODIC_MAINTANANCE_TIME = 60 * 1000;
	/**
	 * Written as a bare 60, while PERIODIC_MAINTANANCE_TIME just above spells one minute as 60 *
	 * 1000. Check the unit of the value it is compared with before changing it.
	 */
	public static final long MAXIMUM_ACCEPTABLE_LOADING_TIME = 60;
	/** Reported instead of a load time above MAXIMUM_ACCEPTABLE_LOADING_TIME. */
	public static final int IGNORE_LOADING_TIME_LIMIT = -1;
	/**
	 * 5 * 1000 is 5000 milliseconds, five seconds.
	 */
	public static final long AUTO_ACTIVITY_STATUS_SHOW_TIME = 5 * 1000;
	public static final float CITIZEN_WAVING_TIME = 3f;
	/**
	 * 1000 milliseconds, one second.
	 */
	public static final long NEW_CITIZEN_POPUP_DELAY = 1000;
	public static final float HUD_HIDE_DURATION = 0.3f;
	public static final int MIN_FPS_TO_SHOW_ANIMATIONS = 15;
	public static final float CRITTER_WALK_SPEED = 30f;

	// Auto generation of debris, in seconds and counts
	public static final long AUTO_GENERATION_DEFAULT_INTERVAL = 3600;
	public static final int AUTO_GENERATION_DEFAULT_PERCENTAGE = 50;
	public static final int AUTO_GENERATION_DEFAULT_MAX_COUNT = 20;
	public static final int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 3;
	/**
	 * Special debris has two parallel sets of defaults, AUTO_GENERATION_SPECIAL_DEBRIS_* and
	 * SPECIAL_DEBRIS_AUTO_GENERATION_*, along with SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT. Both
	 * sets hold 50 percent, batch size 1, max count 5 and a 3600 interval. Changing one constant
	 * leaves its twin unchanged.
	 */
	public static final int AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE = 50;
	public static final int AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE = 1;
	public static final int SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT = 5;
	/**
	 * 3600 seconds is one hour, the same as the ordinary debris interval.
	 */
	public static final long SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL = 3600;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE = 50;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT = 5;
	public static final int SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE = 1;
	/**
	 * Equal to AUTO_GENERATION_DEFAULT_MAX_COUNT (20), and the next line equals the special
	 * maximum (5), but each is its own constant.
	 */
	public static final int DEFAULT_LAST_GAME_PLAY_DEBRIS_COUNT = 20;
	public static final int DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT = 5;
	/**
	 * A full grid of these is 5 × 255 = 1275 entries.
	 */
	public static final int SPECIAL_DEBRIS_ROWS = 5;
	public static final int SPECIAL_DEBRIS_ROW_LENGTH = 255;
	/**
	 * The minimum should stay at or below the maximum: 1 and 3 here.
	 */
	public static final int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 1;
	public static final int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 3;

	// Game rules
	public static final String DEFAULT_MAX_LIMIT_ON_CATEGORY_ASSETS = "50";
	/**
	 * Held as a String, like the limit above, so a caller that needs a number must parse it;
	 * Integer.parseInt gives 1.
	 */
	public static final String DEFAULT_SPEEDUP_COST = "1";
	public static final int MAX_LEVEL_INCREMENT = 5;
	public static final int DEFAULT_OUTFIT_ID = 0;
	/**
	 * Not final, so it can change at run time, while SOCIAL_MINIMUM_USER_LEVEL just below is fixed
	 * at the same 5.
	 */
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 5;
	public static final int SOCIAL_MINIMUM_USER_LEVEL = 5;
	public static long KIWI_AUNTY_EL_USER_ID = 1;
	public static final int PRS_BEFORE_COUNT = 5;
	public static final int PRS_AFTER_COUNT = 5;
	/**
	 * Both are negative, and the neighbour town's -2 is one below -1, so the two priorities never
	 * tie.
	 */
	public static final int ON_DEMAND_DOWNLOADS_PRIORITY = -1;
	public static final int ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY = -2;
	public static final String PIE_BAKER_ITEM_GRADE = "pie";
	public static final String POPUP_SOURCE_ISO_ASSET = "iso_asset";
	public static final String SOCIAL_GAME_EVENT = "social";
	public static final String VERSION_STRING = "version";
	public static final String DECORATIONS_CATEGORY_ID = "decorations";
	/**
	 * The first two hold enum constants, while DEFAULT_CARGO_ACTIVITY and DEFAULT_SINK_ACTIVITY
	 * already hold the lowercase ids break and zcontract.
	 */
	public static final ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.HARVEST;
	public static final ActivityName CITIZEN_WAVING_ACTIVITY = ActivityName.FREE;
	public static final String DEFAULT_CARGO_ACTIVITY = ActivityName.BREAK.getName();
	public static final String DEFAULT_SINK_ACTIVITY = ActivityName.ZCONTRACT.getName();
	public static final AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = {AssetCategoryName.HOUSES, AssetCategoryName.EPICBUILDINGS};
	public static final AssetCategoryName[] SPECIAL_CATEGORIES = {AssetCategoryName.SPECIALS, AssetCategoryName.FEATUREDS};

	// Id prefixes, suffixes and separators of the static data
	public static final String ALTERNATE_COST_PREFIX = "alternate_cost_";
	public static final String COLLECTABLE_SUFFIX = "_collectable";
	public static final String SINKERS_SUFFIX = "sinkers";
	public static final String TRADE_ACTOR_SUFFIX = "_trade";
	public static final String CRITTER_ASSET_ID_PREFIX = "critter_";
	public static final String HOT_BALLOON_PREFIX = "hotballoon";
	public static final String RELATIVE_ASSET_PREFIX = "relative_";
	public static final String PIE_BAKER = "piebaker";
	public static final String RAID_ACTOR = "raid";
	public static final String TOWER_TYPE = "tower";
	public static final String FIRST_BORDER_NAME = "firstborder";
	public static final String SECOND_BORDER_NAME = "secondborder";
	public static final String SECOND_BORDER_FOG_NAME = "secondborderfog";
	public static final String FINAL_BORDER_FOG_NAME = "finalborderfog";
	public static final String FIRST_FOREST_ASSET_NAME = "firstforest";
	/**
	 * Anchored at the start, so with String.matches, le_tree matches but tree_le_x does not.
	 */
	public static final String LE_ASSETS_REGEX = "^le_.*";
	public static final String FUE_QUEST_PREFIX = "fue_";
	public static final String HIBERNATE_QUEST_PREFIX = "hibernate_";
	public static final String BONUS_CENTER_QUEST_PREFIX = "bonuscenter_";
	public static final String LOCKED_QUEST_SUBSTRING = "_locked_";
	public static final String INVISIBLE_PREFIX_LOCKED_QUEST = "_invisible_";
	public static final String TEAM_FORMATION_GUE = "team_formation_gue_";
	public static final String TEAM_ACTIVITY_STARTED_GUE = "team_activity_started_gue_";
	/**
	 * Escaped because String.split takes a regex. A bare | would split between every character,
	 * while this splits "a|b" into a and b.
	 */
	public static final String QUEST_DESCRIPTION_SPLITTER = "\\|";
	public static final String ANNOUNCER_SPLITTER = ",";
	public static final String DEFAULT_ANNOUNCER_STR = "default";
	public static final String C_SEPERATOR = ":";
	/**
	 * The same comma as P_DELIMITER below, so splitting on either gives the same pieces.
	 */
	public static final String P_SEPERATOR = ",";
	public static final String P_DELIMITER = ",";
	public static final String GIVE_INITIAL_COLLECTABLE = "give_initial_collectable";
	public static final String GO_TO_SHOP_IF_ASSET_NOT_PLACED = "go_to_shop_if_asset_not_placed";
	public static final String PLACE_CHALLENGE_ASSET_IN_LAST_STATE = "place_challenge_asset_in_last_state";
	public static final String ZOOM_TO_ASSET = "zoom_to_asset";
	public static final String SHOW_ENERGY_BAR_ON_MAIN_HUD = "show_energy_bar_on_main_hud";
	public static final String SKEL_FILE_EXTENSION = ".skel";
	public static final String SPRITE_FILE_EXTENSION = ".txt";

	// Asset folders and files
	public static final String ASSET_FOLDER_DEFAULTS = "data/defaults";
	public static final String ASSET_FOLDER_DOOBERS = "data/doobers";
	public static final String ASSET_FOLDER_GUIDED_TASKS = "data/guidedtasks";
	public static final String ASSET_FOLDER_QUEST_COMPLETE = "data/questcomplete";
	public static final String ASSET_FOLDER_QUEST_INTRO = "data/questintro";
	/**
	 * Ends with a slash, unlike the folders above it, so a file name can be appended directly;
	 * BGS_FOLDER below does the same.
	 */
	public static final String ASSET_FOLDER_QUEST_TASKS = "data/questtasks/";
	public static final String CRITTER_FOLDER = "data/critters";
	public static final String HELPER_FOLDER = "data/helpers";
	public static final String BGS_FOLDER = "data/bgs/";
	public static final String BORDER_SPRITE_ASSET_NAME = "border";
	public static final String SECOND_BORDER_ANIMATION_LOC = "data/bgs/secondborder.txt";
	public static final String QUEST_ICON_FOLDER = "data/questicons/";
	public static final String QUEST_ICON_DEFAULT = "data/questicons/default.png";
	public static final String QUEST_ANNOUNCER_DEFAULT = "data/questicons/announcer_default.png";
	public static final String QUEST_ICON_PATH = "data/ui/";
	public static final String QUEST_ICON_NAME = "questicon.png";
	public static final String QUEST_SPECIAL_FOLDER = "data/ui/questbanners/";
	/**
	 * Given without an extension, unlike the two banner paths below, which end in .txt.
	 */
	public static final String QUEST_LIMITED_BANNER = "data/ui/questbanners/bannerlimited";
	public static final String QUEST_EXPIRED_BANNER = "data/ui/questbanners/bannerexpired.txt";
	public static final String QUEST_SPECIAL_BANNER = "data/ui/questbanners/bannerspecial.txt";
	public static final String QUEST_COMPLETE_ICON_FOLDER = "data/questcomplete/rewards/";
	public static final String QUEST_REWARD_DEFAULT_ICON = "data/questcomplete/rewards/default_xlarge.png";
	public static final String MORE_GAME_ICONS = "data/moregames/";
	public static final String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "default";
	public static final String LOADING_SCREEN_IMAGE = "data/loading/loadingscreen.png";
	public static final String LOGO_IMAGE = "data/loading/logo.png";
	public static final String LOADING_TEXT_IMAGE = "data/loading/loadingtext.png";
	public static final String LOADING_LOCATION_SWITCH = "data/loading/locationswitch.png";
	public static final String LOADING_STATIC_LOCATION_SWITCH = "data/loading/staticlocationswitch.png";
	public static final String LOADING_SCREEN_MESSAGE = "Loading...";
	public static final String LOADING_LOCATION_SWITCH_MESSAGE = "Travelling...";
	/**
	 * Opaque black: all colour channels 0, alpha 1.
	 */
	public static final Color LOADING_BACKGROUND_COLOR = new Color(0f, 0f, 0f, 1f);
	/**
	 * Four 8-bit channels including alpha, 32 bits per pixel.
	 */
	public static final Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;

	// Skin style names
	public static final String SKIN_HUD_RESOURCE = "hud_resource";
	public static final String SKIN_POPUP_SELL_BUTTON = "popup_sell_button";
	public static final String SETTINGS_BUTTON = "settings_button";
	public static final String SETTINGS_MISC_BUTTON = "settings_misc_button";
	public static final String SHOP_BUY_BUTTON = "shop_buy_button";

	// Map and tiles
	public static final float SCALE = 1f;
	public static final int BASETILES_COUNT = 10;
	public static final int BASETILE_ISO_SIZE = 2;
	public static final float BASETILE_ADJUST_X = 0f;
	public static final float BASETILE_ADJUST_Y = 0f;
	/**
	 * The width is twice the height, the usual 2:1 isometric tile.
	 */
	public static final int BASETILE_IMAGE_WIDTH = 128;
	public static final int BASETILE_IMAGE_HEIGHT = 64;
	/**
	 * Lists 0 through 9, one index for each of the BASETILES_COUNT = 10 tiles.
	 */
	public static final Integer[] BASETILE_INDEX_LIST = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	/**
	 * Paired index by index with BASETILE_INDEX_LIST. The ten weights sum to 100, so index 0 gets
	 * 40 in 100 and indices 8 and 9 get 3 each. Both arrays need BASETILES_COUNT entries.
	 */
	public static final Integer[] BASETILE_INDEX_PERCENTAGE_LIST = {40, 20, 10, 5, 5, 5, 5, 4, 3, 3};
	public static final int BEACH_BORDER_IMAGE_COUNT = 4;
	public static final int SECOND_BORDER_IMAGE_COUNT = 4;
	public static final int THIRD_BORDER_IMAGE_COUNT = 4;
	public static final int BORDER_START_ISOY = 30;
	public static final int FINAL_BORDER_START_ISOY = 21;
	public static final int ASSET_MAX_TILE_SPAN = 8;
	public static final Vector2 TMX_ORIGIN_VECTOR = new Vector2(0, 0);
	public static final int DEFAULT_GAME_CENTER_ISOX = 10;
	/**
	 * For land, this is added to FINAL_BORDER_START_ISOY: 21 + 9 = 30, the same row as
	 * BORDER_START_ISOY.
	 */
	public static final int DEFAULT_LAND_CENTER_OFFSET = 9;

	// Layout sizes, in unscaled pixels
	public static final float HUD_BASE_X = 0f;
	public static final float HUD_BASE_Y = 0f;
	public static final float CONTAINER_ATTACH_MAX_HEIGHT = 150f;
	public static final int DOOBER_WIDTH = 40;
	public static final int ARROW_GROUP_WIDTH = 40;
	public static final int NUM_FLAGS = 4;
	public static final int FUE_INTRO_ICON_WIDTH = 80;
	public static final int FUE_INTRO_ICON_HEIGHT = 80;
	public static final int MARKET_ITEM_IMAGE_WIDTH = 150;
	public static final int MARKET_ITEM_IMAGE_HEIGHT = 150;
	public static final int MARKET_BROWN_BG_Y = 20;
	public static final float MARKET_BROWN_BG_RESOURCES_Y = 20f;
	public static final int SHOP_PLAN_ITEM_WIDTH = 150;
	public static final int SHOP_PLAN_ITEM_HEIGHT = 150;
	public static final int QUEST_ICON_IMAGE_WIDTH = 76;
	public static final int QUEST_ICON_IMAGE_HEIGHT = 72;
	public static final int QUEST_OUTRO_ICON_SIZE = 200;
	public static final int QUEST_COMPLETE_REWARD_ICON_WIDTH = 100;
	public static final int QUEST_COMPLETE_REWARD_ICON_HEIGHT = 100;
	public static final int MORE_GAME_ICON_WIDTH = 90;
	public static final int MORE_GAME_ICON_HEIGHT = 90;
	public static final int MORE_GAMES_ITEMS_BOTTOM_PADDING = 10;
	public static final int MORE_GAMES_ITEM_LEFT_PADDING = 20;
	public static final int MORE_GAMES_ITEM_PADDING = 10;
	public static final int MORE_GAMES_DESC_TOP_PADDING = 10;
	public static final int MORE_GAMES_DESC_WRAP_WIDTH = 300;
	public static final int MORE_GAMES_BUTTON_RIGHT_PADDING = 20;
	public static final int MORE_GAMES_BUTTON_BOTTOM_PADDING = 10;
	public static final int RESOURCE_BAR_TOP_PADDING = 10;
	public static final int RESOURCE_BAR_ITEM_RIGHT_PADDING = 10;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING = 10;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING1 = 20;
	public static final int SETTINGS_ITEM_BOTTOM_PADDING2 = 15;
	public static final float SETTINGS_ITEM_LEFT_PADDING = 20f;
	public static final float SETTINGS_ITEM_BUTTON_RIGHT_PADDING = 20f;

	/**
	 * Reads the screen size and the scale from the design size to it. Runs at every create().
	 */
	public static void initialize()
	{
		// Gdx.graphics is set only once the backend is up, so this must not run before create().
		viewportWidth = Gdx.graphics.getWidth();
		viewportHeight = Gdx.graphics.getHeight();
		// The float cast keeps the division fractional: a 1000-pixel screen over a design width of
		// 800 gives 1.25 rather than 1.
		scaleX = viewportWidth / (float) VIEWPORT_DEFAULT_WIDTH;
		scaleY = viewportHeight / (float) VIEWPORT_DEFAULT_HEIGHT;
		// Runs last, so the zoom range follows the current location each time the screen is read
		// again.
		setUpZoomLevels();
	}

	/**
	 * Static locations are small maps, so they cannot be zoomed out as far as the town.
	 */
	public static void setUpZoomLevels()
	{
		MAX_ZOOM = 1f;
		// Camera zoom grows as the view zooms out, so MIN_ZOOM is the outward limit: 3 in a static
		// location and 6 elsewhere. DEFAULT_ZOOM 2 lies within both ranges starting from MAX_ZOOM
		// 1.
		MIN_ZOOM = CURRENT_LOCATION == GameLocation.STATIC ? 3f : 6f;
		DEFAULT_ZOOM = 2f;
	}

	public static String getLocaleExt()
	{
		return IntlUtils.getLocaleExt();
	}

	public static int getPreProgramstartLevel()
	{
		return GameParameter.preProgramTriggerParamValue;
	}

	public static int getBEACH_BORDER_IMAGE_COUNT()
	{
		return BEACH_BORDER_IMAGE_COUNT;
	}

	/**
	 * The tile to centre on when the screen centre gives none: land lies beyond the final border
	 * row, water and coast footprints end on it.
	 */
	public static int[] getDefaultGameCenterCoords(TileActor.TileType type, int tilesX)
	{
		// Integer division floors: a footprint 3 tiles wide gives 3 / 2 = 1, so isoX = 10 - 1 = 9.
		// For tilesX 4 it gives 10 - 2 = 8.
		int isoX = DEFAULT_GAME_CENTER_ISOX - tilesX / 2;
		if (type == TileActor.TileType.LAND)
		{
			// For land, y is 21 + 9 = 30, whatever tilesX is.
			return new int[] {isoX, FINAL_BORDER_START_ISOY + DEFAULT_LAND_CENTER_OFFSET};
		}
		// With tilesX 3, y = 21 - 3 + 1 = 19, so rows 19 to 21 end on the final border row.
		return new int[] {isoX, FINAL_BORDER_START_ISOY - tilesX + 1};
	}
}
