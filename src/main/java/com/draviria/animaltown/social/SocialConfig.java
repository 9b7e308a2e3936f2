/*
 * Holds default text, icon scale and URLs for social sharing as public static fields. They are
 * built once when the class loads from Config, ServerConfig and Utility values, so later changes
 * to those sources are not reflected here.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;

public class SocialConfig {

    public static int NeighBorCompressionFlag = 1;

    public static float SHARE_BUTTON_ICON_SCALE = 0.38f;
    public static String NEWS_FEED_DEFAULT_LINK_TITLE = "Join the fun!";
    /**
     * The referrer is percent-encoded (%3D for =, %26 for &), giving utm_source=social,
     * utm_campaign=facebook, utm_medium=wall and empty utm_content and utm_term.
     */
    public static String NEWS_FEED_DEFAULT_LINK_URL = "http://play.google.com/store/apps/details?id=" + Config.APP_PACKAGE_NAME + "&referrer=utm_source" + "%3D" + "social" + "%26" + "utm_campaign" + "%3D" + "facebook" + "%26" + "utm_medium" + "%3D" + "wall" + "%26" + "utm_content" + "%3D" + "" + "%26" + "utm_term" + "%3D" + "";
    public static String NEWS_FEED_DEFAULT_ICON_URL = ServerConfig.ASSET_SERVER_URL + "misc/icon.png";

    public static String NEWS_FEED_MESSAGE_INVITE_FRIENDS = "Come help me build a beautiful and thriving civilization on the Skull Island! Adventure, magic, and romance await!";
    /**
     * The level and quest messages carry Utility.PlaceholderMessage.PLACEHOLDER_TEXT where the
     * number or name goes.
     */
    public static String NEWS_FEED_MESSAGE_XP_LEVELUP = "I have gained experience and reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
    public static String NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "I have built a happy village and reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
    public static String NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I have just completed " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";

}
