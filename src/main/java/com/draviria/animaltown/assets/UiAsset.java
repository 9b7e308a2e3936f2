/*
 * Wraps one TextureAsset per UI image behind the BaseUiAsset interface and keeps the game's UI
 * images in public static fields. The fields are filled in separate phases: bootInitialize sets
 * the four loading-bar images, initialize sets the general set, and initializeAssetOnDiffCall sets
 * the two location buttons, while the team-challenge fields are not assigned anywhere in this
 * class. Every field stays null until its phase has run, so getAssetByName and direct reads return
 * null before then. Each instance builds its drawable on first request and caches it.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.CoreDrawable;

import java.lang.reflect.Field;

/**
 * The game's UI images. Each constant is one image of the ui folder, named after the constant in
 * lower case; its size is the image's own unless a region was given.
 */
public class UiAsset implements BaseUiAsset {

    /**
     * get() joins this prefix, the name and ".png", so "close_button" becomes
     * "data/ui/close_button.png"; the trailing slash is what separates folder and name, and
     * dropping it would make "data/uiclose_button.png".
     */
    private static final String UI_FOLDER = "data/ui/";

    /**
     * How a HUD image is shown.
     */
    public static enum UiAssetType {
        ACTIVATED
    }

    // Drawn by the loading screen, so they exist from boot on.
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
    /**
     * These three and the field above are assigned only by bootInitialize, so they are non-null
     * before initialize has run, unlike every field below.
     */
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;

    // Location specific: built once the diff call has settled the current location.
    public static UiAsset RESOURCE1_BUTTON;
    /**
     * Assigned only by initializeAssetOnDiffCall, so both are null until Config.CURRENT_LOCATION
     * is known and that method has been called; calling it again after a location change replaces
     * them.
     */
    public static UiAsset RESOURCE4_BUTTON;

    // Set by the team challenge when its images are known.
    public static UiAsset OYSTER;
    /**
     * Like OYSTER, these four are never assigned inside this class, so reading them here or
     * through getAssetByName gives null until outside code stores a UiAsset in them.
     */
    public static UiAsset EMPTY_GRID;
    public static UiAsset PATTERN_BG;
    public static UiAsset UNFILLED_PATTERN_BG;
    public static UiAsset LOCK_ICON;

    /**
     * Each field from here on is assigned only by initialize, from a file named after the constant
     * in lower case; the file name is typed out in initialize, so a constant that is added or
     * renamed needs its line there too.
     */
    public static UiAsset ABANDON_TASK_ANNOUNCER;
    public static UiAsset ARROW_FLIPOVER;
    public static UiAsset AWARDS_BUTTON;
    public static UiAsset BACKGROUND_FULLSCREEN;
    public static UiAsset BACKGROUND_FULLSCREEN_WINDOW;
    public static UiAsset BACKGROUND_LARGE;
    public static UiAsset BACKGROUND_MEDIUM;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM;
    public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_4;
    public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL;
    public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;
    public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;
    public static UiAsset BUTTON_LARGE;
    public static UiAsset BUTTON_LARGE_D;
    public static UiAsset BUTTON_MEDIUM_LARGE;
    public static UiAsset BUTTON_MID;
    public static UiAsset BUTTON_SMALL;
    public static UiAsset BUTTON_XLARGE;
    public static UiAsset BUTTON_XLARGE_GRAYOUT;
    public static UiAsset CALLOUT_BG;
    public static UiAsset CALLOUT_DEFAULT;
    public static UiAsset CHALLENGES_MARKET_ASSET_BACKGROUND;
    public static UiAsset CHALLENGES_MARKET_ASSET_TROPHY_IMAGE;
    public static UiAsset CHALLENGE_INFO_DESC_BG;
    public static UiAsset CHEER_BUTTON;
    public static UiAsset CLOSE_BUTTON;
    public static UiAsset CLOSE_BUTTON_SMALL;
    public static UiAsset CMD_BG;
    public static UiAsset DIRECTION_ARROW;
    public static UiAsset ENERGY_PLUS;
    public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
    public static UiAsset FACEBOOK_ICON;
    public static UiAsset FADED_BG;
    public static UiAsset FRIEND_REQUEST;
    public static UiAsset FUE_INTRO_CHARACTERS;
    public static UiAsset FULLSCREEN_SCROLL_BOTTOM;
    public static UiAsset FULLSCREEN_SCROLL_TOP;
    public static UiAsset GOLD_BUTTON;
    public static UiAsset GOOGLE_GAMES_CONTROLLER;
    public static UiAsset GOOGLE_PLUS_1_ANNOUNCER;
    public static UiAsset GOOGLE_PLUS_1_IMAGE;
    public static UiAsset GOOGLE_SIGN_IN;
    public static UiAsset GOOGLE_SIGN_IN_BG;
    public static UiAsset GRID;
    /**
     * The lower-case "l" in these four names is part of the field name: getAssetByName finds them
     * only as "GROTTO_LEVEl_BAR_BG" and so on, while the file loaded is "grotto_level_bar_bg.png"
     * because initialize spells the file name in full lower case.
     */
    public static UiAsset GROTTO_LEVEl_BAR_BG;
    public static UiAsset GROTTO_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset GROTTO_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset GROTTO_LEVEl_BAR_VALUE;
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
    public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
    public static UiAsset HUD_HAPPINESS_HAPPY;
    public static UiAsset HUD_HAPPINESS_NEUTRAL;
    public static UiAsset HUD_HAPPINESS_SAD;
    public static UiAsset HUD_MENU_CLOSE_BUTTON;
    public static UiAsset HUD_MENU_OPEN_BUTTON;
    public static UiAsset HUD_NAME_PLATE;
    public static UiAsset HUD_RATING_INFO;
    public static UiAsset HUD_SHOP_BUTTON;
    public static UiAsset HUD_XPLEVEL_BG;
    public static UiAsset INVENTORY_EMPTY_SLOT;
    public static UiAsset KIWI_ICON;
    public static UiAsset LANGUAGE_FRENCH;
    public static UiAsset LANGUAGE_JAPANESE;
    public static UiAsset LANGUAGE_KOREAN;
    public static UiAsset LANGUAGE_PORTUGUESE;
    public static UiAsset LIMITED_TIME_ICON;
    public static UiAsset MEMORY_BEFORE_INTRO_POPUP;
    public static UiAsset MENU_SETTINGS_DATA;
    public static UiAsset MENU_SWITCH_LOCATION;
    public static UiAsset MINI_GAME_COUNT_DOWN_1;
    public static UiAsset MINI_GAME_COUNT_DOWN_2;
    public static UiAsset MINI_GAME_COUNT_DOWN_3;
    public static UiAsset MINI_GAME_COUNT_DOWN_GO;
    public static UiAsset MINI_GAME_FINISHED;
    public static UiAsset MORE_GAME_TILE;
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    public static UiAsset NEW_BG_SCROLL;
    /**
     * Same case as the grotto fields: getAssetByName needs "NEW_BG_SCROLL_HAlF", and the file
     * loaded is "new_bg_scroll_half.png".
     */
    public static UiAsset NEW_BG_SCROLL_HAlF;
    public static UiAsset NEW_EDIT_HUD;
    public static UiAsset NEW_INVENTORY_HUD;
    public static UiAsset NEW_SETTINGS_HUD;
    public static UiAsset OUTPUT_BG;
    public static UiAsset PIE_BAKER_AXE_BUTTON;
    public static UiAsset PIE_BAKER_BG;
    public static UiAsset PIE_BAKER_BUTTON;
    public static UiAsset PIE_BAKER_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_VALUE;
    public static UiAsset PIE_BAKER_ENERGY_ICON;
    public static UiAsset PIE_BAKER_GOLD_BUTTON;
    public static UiAsset PIE_BAKER_LOCK_ITEM;
    public static UiAsset PIE_BAKER_SLOT1;
    public static UiAsset PIE_BAKER_SLOT4;
    public static UiAsset PIE_BOOST_BG;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;
    public static UiAsset PROFILE_PIC_BACKGROUND_M;
    public static UiAsset PROFILE_SELECT_BUTTON;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
    public static UiAsset PROGRESSBAR_HUD_VALUE;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
    public static UiAsset QUEST_ARROW;
    public static UiAsset QUEST_COMPLETE_FLARE;
    public static UiAsset QUEST_COMPLETE_REWARD_BG;
    public static UiAsset QUEST_COMPLETE_TILE;
    public static UiAsset QUEST_ICON_BG;
    public static UiAsset QUEST_ICON_LE_BG;
    public static UiAsset QUEST_INTRO_DIALOQUE;
    public static UiAsset QUEST_TASKS_BG_SUB;
    public static UiAsset QUEST_TASKS_GO_BUTTON;
    public static UiAsset QUEST_TASKS_SKIP_BG;
    public static UiAsset QUEST_TASKS_TILE_BG;
    public static UiAsset RAFFLE_CHICKLET_ASSET_BG;
    public static UiAsset RATE_APP_ANNOUNCER;
    public static UiAsset RESOURCE_SCROLL_WINDOW;
    public static UiAsset SALE_BANNER;
    public static UiAsset SEARCH_TEXT_BUTTON;
    public static UiAsset SETTINGS_BUTTON_LARGE;
    public static UiAsset SETTINGS_BUTTON_MIDDLE;
    public static UiAsset SETTINGS_BUTTON_SMALL;
    public static UiAsset SETTINGS_BUTTON_SMALL_D;
    public static UiAsset SETTINGS_REPORT_ISSUE_BG;
    public static UiAsset SETTINGS_ROW;
    public static UiAsset SETTINGS_WINDOW_BG;
    public static UiAsset SHOP_COIN_COST;
    public static UiAsset SHOP_GOLD_COST;
    public static UiAsset SHOP_ITEM_TILE;
    public static UiAsset SHOP_ITEM_TILE_LOCKED;
    public static UiAsset SHOP_RETURN_BUTTON;
    public static UiAsset SHOP_SCROLL_WINDOW;
    public static UiAsset SHOP_TAB_RESOURES;
    public static UiAsset SHOP_TAB_RESOURES_D;
    public static UiAsset SLOT_ANNOUNCER;
    public static UiAsset SLOT_BG;
    public static UiAsset SMALL_CHEST_TILE;
    public static UiAsset SMALL_CHEST_TILE_D;
    public static UiAsset SMALL_TILE;
    public static UiAsset SOCIAL_ADD_NEIGHBOR;
    public static UiAsset SOCIAL_ADD_NEIGHBOR_D;
    public static UiAsset SOCIAL_ANNOUNCER;
    public static UiAsset SOCIAL_GIFT_BUTTON;
    public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON;
    public static UiAsset SOCIAL_POKE_BUTTON;
    public static UiAsset SOCIAL_POKE_BUTTON_D;
    public static UiAsset SOCIAL_SCORE_BG;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON;
    public static UiAsset SOCIAL_TEAM_MEMBER_BG;
    public static UiAsset SOCIAL_TILE_BUTTON;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG;
    public static UiAsset SOCIAL_VISIT_BUTTON;
    public static UiAsset SOCIAL_VISIT_TEAM;
    public static UiAsset SOCIAL_VISIT_TEAM_D;
    public static UiAsset SPECIAL_ITEM_TILE;
    public static UiAsset SPEEDUP_POPUP_TIMER_ICON;
    public static UiAsset TEAMMATE_RATING;
    public static UiAsset TILE_USED;
    public static UiAsset TIMER_BG;
    public static UiAsset TRAIL_BIOME_DEFAULT;
    public static UiAsset TRAIL_SWEEPER_CANVAS;
    public static UiAsset TRAIL_SWEEPER_CART_ASSET;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_MAP_BG;
    public static UiAsset TRAIL_SWEEPER_MAP_CANVAS;
    public static UiAsset TRAIL_SWEEPER_PATH_ASSET;
    public static UiAsset TRAIL_SWEEPER_RESET;
    public static UiAsset TREASURE_CHEST_BRONZE;
    public static UiAsset TREASURE_CHEST_EBONY;
    public static UiAsset TREASURE_CHEST_GOLD;
    public static UiAsset TREASURE_CHEST_PLATINUM;
    public static UiAsset TREASURE_CHEST_SILVER;
    public static UiAsset TREASURE_CHEST_WOOD;
    public static UiAsset WOODLAND_LOGO;
    public static UiAsset WRONG_BLOCK_IMAGE;

    /**
     * The texture this wrapper answers for; width, height, load state and the drawable all read
     * from it, and it cannot be replaced after construction.
     */
    private final TextureAsset asset;
    /**
     * Null until the first getDrawable call, then the same object for the life of this instance;
     * since asset is final, the cache never refers to a different texture.
     */
    private CoreDrawable drawable;

    /**
     * Wraps the given texture without loading it or reading its size; size and load state are
     * asked of the texture each time they are needed.
     */
    public UiAsset(TextureAsset asset) {
        this.asset = asset;
    }

    /**
     * Resolves the texture with the given origin, size and transparency flag, then hands it to the
     * one-argument constructor, so both ways of building end in the same state. Each call makes a
     * new wrapper, so two calls with the same arguments give two UiAssets, each with its own
     * drawable cache.
     */
    public UiAsset(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
        this(TextureAsset.get(imagePath, originX, originY, width, height, checkTransparent));
    }

    /**
     * The image at imagePath, or the one at defaultImagePath while the first is not on disk.
     */
    public static UiAsset getUiAsset(String imagePath, String defaultImagePath, int originX, int originY, int width, int height,
            boolean checkTransparent) {
        // The choice between imagePath and defaultImagePath is made inside TextureAsset.get; this
        // method only wraps the result, and a new UiAsset is returned on every call.
        return new UiAsset(TextureAsset.get(imagePath, defaultImagePath, originX, originY, width, height, checkTransparent));
    }

    /**
     * The constant of that name, or null when there is none or it is not built yet.
     */
    public static UiAsset getAssetByName(String name) {
        // Class.getField finds only public fields, so private members such as UI_FOLDER, asset and
        // drawable are never found and give null. The name must match the field exactly, with
        // case: "CLOSE_BUTTON" finds a field, "close_button" does not.
        try {
            Field field = UiAsset.class.getField(name);
            // Only a field declared as UiAsset is read, so a public field of some other type with
            // the given name also gives null rather than a wrong cast.
            if (field.getType() == UiAsset.class) {
                // A null target works because every UiAsset constant is static; a field whose
                // phase has not run yet returns null here just as a missing one does.
                return (UiAsset) field.get(null);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        // Reached when no field matched, the type differed or the reflective read failed, since
        // both exceptions are caught without rethrowing.
        return null;
    }

    /**
     * Loads only the loading-bar images, so it has to run before the loading screen draws them. A
     * second call replaces all four with new instances, and any caller still holding an old one
     * keeps the old instance and its cached drawable.
     */
    public static void bootInitialize() {
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = get("loading_progressbar_activity_value");
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = get("loading_progressbar_activity_value_curved_left");
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = get("loading_progressbar_activity_value_curved_right");
        LOADING_PROGRESSBAR_BG_VALUE = get("loading_progressbar_bg_value");
    }

    /**
     * Builds a new UiAsset for every general constant on each call; references taken before a
     * second call keep pointing at the earlier instances. It leaves the loading-bar, location and
     * team-challenge fields untouched, so those need their own initializers.
     */
    public static void initialize() {
        ABANDON_TASK_ANNOUNCER = get("abandon_task_announcer");
        ARROW_FLIPOVER = get("arrow_flipover");
        AWARDS_BUTTON = get("awards_button");
        BACKGROUND_FULLSCREEN = get("background_fullscreen");
        BACKGROUND_FULLSCREEN_WINDOW = get("background_fullscreen_window");
        BACKGROUND_LARGE = get("background_large");
        BACKGROUND_MEDIUM = get("background_medium");
        BACKGROUND_WINDOW_BROWN_MEDIUM = get("background_window_brown_medium");
        BACKGROUND_WINDOW_BROWN_MEDIUM_4 = get("background_window_brown_medium_4");
        BACKGROUND_WINDOW_BROWN_SMALL = get("background_window_brown_small");
        BUNDLE_EXPIRY_SHOP_BANNER = get("bundle_expiry_shop_banner");
        BUNDLE_QUEST_EXPIRY_ICON = get("bundle_quest_expiry_icon");
        BUTTON_LARGE = get("button_large");
        BUTTON_LARGE_D = get("button_large_d");
        BUTTON_MEDIUM_LARGE = get("button_medium_large");
        BUTTON_MID = get("button_mid");
        BUTTON_SMALL = get("button_small");
        BUTTON_XLARGE = get("button_xlarge");
        BUTTON_XLARGE_GRAYOUT = get("button_xlarge_grayout");
        CALLOUT_BG = get("callout_bg");
        CALLOUT_DEFAULT = get("callout_default");
        CHALLENGES_MARKET_ASSET_BACKGROUND = get("challenges_market_asset_background");
        CHALLENGES_MARKET_ASSET_TROPHY_IMAGE = get("challenges_market_asset_trophy_image");
        CHALLENGE_INFO_DESC_BG = get("challenge_info_desc_bg");
        CHEER_BUTTON = get("cheer_button");
        CLOSE_BUTTON = get("close_button");
        CLOSE_BUTTON_SMALL = get("close_button_small");
        CMD_BG = get("cmd_bg");
        DIRECTION_ARROW = get("direction_arrow");
        ENERGY_PLUS = get("energy_plus");
        EVERYONE_IS_BUSY_ANNOUNCER = get("everyone_is_busy_announcer");
        FACEBOOK_ICON = get("facebook_icon");
        FADED_BG = get("faded_bg");
        FRIEND_REQUEST = get("friend_request");
        FUE_INTRO_CHARACTERS = get("fue_intro_characters");
        FULLSCREEN_SCROLL_BOTTOM = get("fullscreen_scroll_bottom");
        FULLSCREEN_SCROLL_TOP = get("fullscreen_scroll_top");
        GOLD_BUTTON = get("gold_button");
        GOOGLE_GAMES_CONTROLLER = get("google_games_controller");
        GOOGLE_PLUS_1_ANNOUNCER = get("google_plus_1_announcer");
        GOOGLE_PLUS_1_IMAGE = get("google_plus_1_image");
        GOOGLE_SIGN_IN = get("google_sign_in");
        GOOGLE_SIGN_IN_BG = get("google_sign_in_bg");
        GRID = get("grid");
        GROTTO_LEVEl_BAR_BG = get("grotto_level_bar_bg");
        GROTTO_LEVEl_BAR_LEFT_CURVE = get("grotto_level_bar_left_curve");
        GROTTO_LEVEl_BAR_RIGHT_CURVE = get("grotto_level_bar_right_curve");
        GROTTO_LEVEl_BAR_VALUE = get("grotto_level_bar_value");
        GUIDED_TASK_NARRATIVE_POPUP_BG = get("guided_task_narrative_popup_bg");
        GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = get("guided_task_narrative_popup_text_bg");
        HUD_HAPPINESS_HAPPY = get("hud_happiness_happy");
        HUD_HAPPINESS_NEUTRAL = get("hud_happiness_neutral");
        HUD_HAPPINESS_SAD = get("hud_happiness_sad");
        HUD_MENU_CLOSE_BUTTON = get("hud_menu_close_button");
        HUD_MENU_OPEN_BUTTON = get("hud_menu_open_button");
        HUD_NAME_PLATE = get("hud_name_plate");
        HUD_RATING_INFO = get("hud_rating_info");
        HUD_SHOP_BUTTON = get("hud_shop_button");
        HUD_XPLEVEL_BG = get("hud_xplevel_bg");
        INVENTORY_EMPTY_SLOT = get("inventory_empty_slot");
        KIWI_ICON = get("kiwi_icon");
        LANGUAGE_FRENCH = get("language_french");
        LANGUAGE_JAPANESE = get("language_japanese");
        LANGUAGE_KOREAN = get("language_korean");
        LANGUAGE_PORTUGUESE = get("language_portuguese");
        LIMITED_TIME_ICON = get("limited_time_icon");
        MEMORY_BEFORE_INTRO_POPUP = get("memory_before_intro_popup");
        MENU_SETTINGS_DATA = get("menu_settings_data");
        MENU_SWITCH_LOCATION = get("menu_switch_location");
        MINI_GAME_COUNT_DOWN_1 = get("mini_game_count_down_1");
        MINI_GAME_COUNT_DOWN_2 = get("mini_game_count_down_2");
        MINI_GAME_COUNT_DOWN_3 = get("mini_game_count_down_3");
        MINI_GAME_COUNT_DOWN_GO = get("mini_game_count_down_go");
        MINI_GAME_FINISHED = get("mini_game_finished");
        MORE_GAME_TILE = get("more_game_tile");
        NEIGHBOR_HUD_NEXT_TOWN = get("neighbor_hud_next_town");
        NEIGHBOR_HUD_SOCIAL_BUTTON = get("neighbor_hud_social_button");
        NEIGHBOR_TOWN_HARVEST_TIMER = get("neighbor_town_harvest_timer");
        NEIGHBOR_TOWN_HARVEST_TIMER_BG = get("neighbor_town_harvest_timer_bg");
        NEW_BG_SCROLL = get("new_bg_scroll");
        NEW_BG_SCROLL_HAlF = get("new_bg_scroll_half");
        NEW_EDIT_HUD = get("new_edit_hud");
        NEW_INVENTORY_HUD = get("new_inventory_hud");
        NEW_SETTINGS_HUD = get("new_settings_hud");
        OUTPUT_BG = get("output_bg");
        PIE_BAKER_AXE_BUTTON = get("pie_baker_axe_button");
        PIE_BAKER_BG = get("pie_baker_bg");
        PIE_BAKER_BUTTON = get("pie_baker_button");
        PIE_BAKER_ENERGY_BAR_BG = get("pie_baker_energy_bar_bg");
        PIE_BAKER_ENERGY_BAR_LEFT_CURVE = get("pie_baker_energy_bar_left_curve");
        PIE_BAKER_ENERGY_BAR_RIGHT_CURVE = get("pie_baker_energy_bar_right_curve");
        PIE_BAKER_ENERGY_BAR_VALUE = get("pie_baker_energy_bar_value");
        PIE_BAKER_ENERGY_ICON = get("pie_baker_energy_icon");
        PIE_BAKER_GOLD_BUTTON = get("pie_baker_gold_button");
        PIE_BAKER_LOCK_ITEM = get("pie_baker_lock_item");
        PIE_BAKER_SLOT1 = get("pie_baker_slot1");
        PIE_BAKER_SLOT4 = get("pie_baker_slot4");
        PIE_BOOST_BG = get("pie_boost_bg");
        PROFILE_PIC_BACKGROUND_DEFAULT = get("profile_pic_background_default");
        PROFILE_PIC_BACKGROUND_M = get("profile_pic_background_m");
        PROFILE_SELECT_BUTTON = get("profile_select_button");
        PROGRESSBAR_ACTIVITY_VALUE = get("progressbar_activity_value");
        PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = get("progressbar_activity_value_curved_left");
        PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = get("progressbar_activity_value_curved_right");
        PROGRESSBAR_HUD_BACKGROUND = get("progressbar_hud_background");
        PROGRESSBAR_HUD_VALUE = get("progressbar_hud_value");
        PROGRESSBAR_HUD_VALUE_CURVED_LEFT = get("progressbar_hud_value_curved_left");
        PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = get("progressbar_hud_value_curved_right");
        QUEST_ARROW = get("quest_arrow");
        QUEST_COMPLETE_FLARE = get("quest_complete_flare");
        QUEST_COMPLETE_REWARD_BG = get("quest_complete_reward_bg");
        QUEST_COMPLETE_TILE = get("quest_complete_tile");
        QUEST_ICON_BG = get("quest_icon_bg");
        QUEST_ICON_LE_BG = get("quest_icon_le_bg");
        QUEST_INTRO_DIALOQUE = get("quest_intro_dialoque");
        QUEST_TASKS_BG_SUB = get("quest_tasks_bg_sub");
        QUEST_TASKS_GO_BUTTON = get("quest_tasks_go_button");
        QUEST_TASKS_SKIP_BG = get("quest_tasks_skip_bg");
        QUEST_TASKS_TILE_BG = get("quest_tasks_tile_bg");
        RAFFLE_CHICKLET_ASSET_BG = get("raffle_chicklet_asset_bg");
        RATE_APP_ANNOUNCER = get("rate_app_announcer");
        RESOURCE_SCROLL_WINDOW = get("resource_scroll_window");
        SALE_BANNER = get("sale_banner");
        SEARCH_TEXT_BUTTON = get("search_text_button");
        SETTINGS_BUTTON_LARGE = get("settings_button_large");
        SETTINGS_BUTTON_MIDDLE = get("settings_button_middle");
        SETTINGS_BUTTON_SMALL = get("settings_button_small");
        SETTINGS_BUTTON_SMALL_D = get("settings_button_small_d");
        SETTINGS_REPORT_ISSUE_BG = get("settings_report_issue_bg");
        SETTINGS_ROW = get("settings_row");
        SETTINGS_WINDOW_BG = get("settings_window_bg");
        SHOP_COIN_COST = get("shop_coin_cost");
        SHOP_GOLD_COST = get("shop_gold_cost");
        SHOP_ITEM_TILE = get("shop_item_tile");
        SHOP_ITEM_TILE_LOCKED = get("shop_item_tile_locked");
        SHOP_RETURN_BUTTON = get("shop_return_button");
        SHOP_SCROLL_WINDOW = get("shop_scroll_window");
        SHOP_TAB_RESOURES = get("shop_tab_resoures");
        SHOP_TAB_RESOURES_D = get("shop_tab_resoures_d");
        SLOT_ANNOUNCER = get("slot_announcer");
        SLOT_BG = get("slot_bg");
        SMALL_CHEST_TILE = get("small_chest_tile");
        SMALL_CHEST_TILE_D = get("small_chest_tile_d");
        SMALL_TILE = get("small_tile");
        SOCIAL_ADD_NEIGHBOR = get("social_add_neighbor");
        SOCIAL_ADD_NEIGHBOR_D = get("social_add_neighbor_d");
        SOCIAL_ANNOUNCER = get("social_announcer");
        SOCIAL_GIFT_BUTTON = get("social_gift_button");
        SOCIAL_GIFT_CHECKED_BUTTON = get("social_gift_checked_button");
        SOCIAL_NEIGHBOR_DEFAULT_IMAGE = get("social_neighbor_default_image");
        SOCIAL_NEW_HUD_BUTTON = get("social_new_hud_button");
        SOCIAL_POKE_BUTTON = get("social_poke_button");
        SOCIAL_POKE_BUTTON_D = get("social_poke_button_d");
        SOCIAL_SCORE_BG = get("social_score_bg");
        SOCIAL_TEAM_INVITE_BUTTON = get("social_team_invite_button");
        SOCIAL_TEAM_MEMBER_BG = get("social_team_member_bg");
        SOCIAL_TILE_BUTTON = get("social_tile_button");
        SOCIAL_TILE_BUTTON_LONG = get("social_tile_button_long");
        SOCIAL_VISIT_BUTTON = get("social_visit_button");
        SOCIAL_VISIT_TEAM = get("social_visit_team");
        SOCIAL_VISIT_TEAM_D = get("social_visit_team_d");
        SPECIAL_ITEM_TILE = get("special_item_tile");
        SPEEDUP_POPUP_TIMER_ICON = get("speedup_popup_timer_icon");
        TEAMMATE_RATING = get("teammate_rating");
        TILE_USED = get("tile_used");
        TIMER_BG = get("timer_bg");
        TRAIL_BIOME_DEFAULT = get("trail_biome_default");
        TRAIL_SWEEPER_CANVAS = get("trail_sweeper_canvas");
        TRAIL_SWEEPER_CART_ASSET = get("trail_sweeper_cart_asset");
        TRAIL_SWEEPER_DEFAULT_MAP_BG = get("trail_sweeper_default_map_bg");
        TRAIL_SWEEPER_MAP_CANVAS = get("trail_sweeper_map_canvas");
        TRAIL_SWEEPER_PATH_ASSET = get("trail_sweeper_path_asset");
        TRAIL_SWEEPER_RESET = get("trail_sweeper_reset");
        TREASURE_CHEST_BRONZE = get("treasure_chest_bronze");
        TREASURE_CHEST_EBONY = get("treasure_chest_ebony");
        TREASURE_CHEST_GOLD = get("treasure_chest_gold");
        TREASURE_CHEST_PLATINUM = get("treasure_chest_platinum");
        TREASURE_CHEST_SILVER = get("treasure_chest_silver");
        TREASURE_CHEST_WOOD = get("treasure_chest_wood");
        WOODLAND_LOGO = get("woodland_logo");
        WRONG_BLOCK_IMAGE = get("wrong_block_image");
    }

    public static void initializeAssetOnDiffCall() {
        // CURRENT_LOCATION is dereferenced here, so it must be set first. Whatever path it returns
        // is still placed between UI_FOLDER and ".png": a returned "x/resource1_button" would load
        // "data/ui/x/resource1_button.png", so that path must be relative to the ui folder and
        // carry no extension.
        RESOURCE1_BUTTON = get(Config.CURRENT_LOCATION.getImageAssetPath("resource1_button"));
        RESOURCE4_BUTTON = get(Config.CURRENT_LOCATION.getImageAssetPath("resource4_button"));
    }

    private static UiAsset get(String name) {
        // Uses the form of TextureAsset.get without origin or size, so the whole image is used and
        // its own dimensions apply; each call makes a new wrapper, so no two fields share an
        // instance.
        return new UiAsset(TextureAsset.get(UI_FOLDER + name + ".png", false));
    }

    @Override
    public TextureAsset getAsset() {
        // Returns the texture this wrapper was built with, the same object that width, height,
        // load state and drawable are read from.
        return asset;
    }

    @Override
    public int getWidth() {
        // Read through on every call and not stored, so the value is whatever the texture reports
        // at that moment; getHeight below works the same way.
        return asset.getWidth();
    }

    @Override
    public int getHeight() {
        return asset.getHeight();
    }

    @Override
    public CoreDrawable getDrawable() {
        // Built on the first call only; later calls return the cached object even if the texture's
        // load state has changed in between.
        if (drawable == null) {
            drawable = BaseAssetDrawable.getDefaultDrawable(asset);
        }
        return drawable;
    }

    @Override
    public boolean isLoaded() {
        // The load state lives in the texture alone, so two wrappers around the same TextureAsset
        // always agree.
        return asset.isLoaded();
    }
}
