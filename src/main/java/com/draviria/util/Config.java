/*
 * Holds process-wide settings as public statics. Fixed key names and file paths are constants.
 * Mutable values such as ids, URLs, retry limits and listeners can be assigned by any code.
 * Nothing here validates or synchronizes writes, so a reader sees null, zero, false or the initial
 * values written here until some caller stores a real value.
 */
package com.draviria.util;

import com.draviria.db.IGame;
import com.draviria.services.IDownloadListener;

import java.util.Map;

public class Config
{
	public static String APP_VERSION;
	
	public static enum EAPPSTORE_BUILD
	{
		GOOGLE
		, AMAZON
		, NAVER
		, TSTORE
		, KAKAO;
		
		/**
		 * Upper-cases the name with Utilities.toUpperCase and looks it up by enum constant name,
		 * so "amazon" yields AMAZON. A name with no matching constant makes valueOf throw
		 * IllegalArgumentException, which is printed and swallowed, leaving the GOOGLE fallback.
		 */
		public static EAPPSTORE_BUILD getValue(String appstoreName)
		{
			EAPPSTORE_BUILD value = GOOGLE;
			try
			{
				value = valueOf(Utilities.toUpperCase(appstoreName));
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			return value;
		};
	}
	
	/**
	 * Starts as GOOGLE, the same value getValue falls back to.
	 */
	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE; //default value
	public static final String BUILD_ENV_CONFIG_FILE = "data/buildenv.properties";
	public static final String TURN_ON_ADS_KEY = "turn_on_xpromo_ads";
	public static final String XPROMO_LAST_AD_LAUNCH_TIME_KEY = "xpromo_last_ad_launch_time";
	public static final String XPROMO_AD_LAUNCH_TIME_PERIOD_KEY = "xpromo_ad_launch_time_period";
	public static final String XPROMO_DEFAULT_AD_LAUNCH_TIME_PERIOD = "600";
	public static final String XPROMO_TARGET_GAMES_REFRESH_PERIOD_KEY = "target_games_refresh_time_period";
	public static final String XPROMO_FIXED_TARGET_GAMES_KEY = "xpromo_fixed_target_games";
	public static final String XPROMO_TARGET_GAMES_KEY = "target_games";
	public static final String SEND_AD_HIDE_EVENT = "xpromo_send_ad_hide_event";
	public static final String SHOW_AD_VALID_KEY = "show_ad_valid";
	public static final String XPROMO_FORCECOPY_DATA = "xpromo_forcecopy_data";
	public static final String IS_FB = "is_fb";
	
	public enum RunningMode
	{
		DESKTOP, ANDROID
	};

	/**
	 * Drawn once when the class initializes, giving an int from 0 to 999999 that stays fixed for
	 * the rest of the process and changes on each new start.
	 */
	public static final int OBFS_NUMBER = (int) (Math.random() * 1000000);
	
	/**
	 * Only IS_PAYER gets the "0" initializer; DEVICE_ID, PACKAGE_NAME and FRIEND_USER_ID in the
	 * same declaration start as null.
	 */
	public static String DEVICE_ID, PACKAGE_NAME, FRIEND_USER_ID, IS_PAYER = "0";
	public static String DEVICE_DETAILS;
	public static String GCM_ID = "gcm_registration_id";
	
	//Root checker 
    public static String ROOT_USER_LAST_CHECK_TIME="root_user";
	/**
	 * 24 * 60 * 60 * 1000 is 86,400,000, computed in int without overflow and then widened to
	 * long.
	 */
	public static long ROOT_USER_CHECK_INTERVAL=24 * 60 * 60 * 1000;
	public static String POTENTIAL_HACKER="potential_hacker";
	
	public static String FREEDOM_APP = "cc.cz.madkite.freedom";
	public static boolean INIT_COMPLETE=false;
	public static String LOG_FILE_PATH="";
	
	//Social variables
	public static String USER_ID, SERVER_BASE_URL, USER_SHARD, USER_SOCIAL_SHARD;
	
	//HD Build Variable
	public static String HD_FLAG="-1";

	
	//url security variable
	public static String URL_SECURITY_KEY;
	
	//Minimum free space required for download
	public static int MIN_SIZE_FOR_DOWNLOADS;
	
	//Retry variables
	public static int MAX_DOWNLOAD_RETRIES=2, DOWNLOAD_RETRY_INTERVAL=200;
	public static boolean DEBUG=false;

	//xpromo variables
	public static IDownloadListener downloadListener;
	
	//IGame interface variables
	public static Map<String, String> ASSET_DIRECTORIES;
	
	public static int MAX_SYNC_RETRIES = 5, MAX_SYNC_RETRIES_ON_RETRY=2, RETRY_INTERVAL = 300;
	public static boolean BATCHING_ENABLED = false;
	public static String BATCH_REQUEST_URL=null;
	public static long WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 1 * 1000;
	
	public static String DOWNLOAD_TAG="GENERAL|DOWNLOADS";
	
	
	public static final int DEFAULT_SENDING_INSTALLED_APPS_INTERVAL=2592000;
	
	public static String EVENTS_SERVER_URL;
	
	public static final String CAMPAIGN_ID = "campaign_id";
	public static final String ADGROUP_ID = "adgroup_id";
	public static final String COUNTRY_NAME_KEY = "kiwi_country_name_007";
	
	public static String FRIEND_BATCH_PROCESS_URL;
	public static final boolean SERVER_REQUEST_LOGGING = false;
	public static int requestCountToSendCDNBiEvent=10;
	public static Integer maxConsecutiveFailuresOnPrimaryServer=10;
	/**
	 * The l suffix makes 10*60*1000 a long product, 600,000. These boxed Integer and Long fields,
	 * unlike the primitives above, can also hold null.
	 */
	public static Long maxTimeOnSecondaryServer=10*60*1000l;
	
	public static IGame listener = null;
	public static String EXTERNAL_STORAGE_PATH, EXTERNAL_STORAGE_APP_DATA;
	public static final String XPROMO_LAUNCHER_PKG_NAME_KEY = "com.android.launcher";
	
	public static Class STORAGE_CLASS;
	
	public static final String FACEBOOK_API_BASE_URL = "https://graph.facebook.com/";
	
	public static String FACEBOOK_IMAGE_URL_FORMAT = "https://graph.facebook.com/%s/picture";

	public static String SECURITY_KEY_VERIFIER_URL = null;
	public static RunningMode MODE;
	
	/**
	 * The leading "" + only joins onto ".png", so the array holds 13 entries starting with ".png".
	 */
	public static String[] validFileFormats = new String[] {"" +
			".png", ".jpg", ".jpeg", ".cim", ".txt", ".json", "layout", "pack", ".etc1", ".map", ".skel" , ".atlas", ".ogg"};
	public static boolean NEW_SECURITY = false;
	public static final String PUBLIC_KEY_FILE = "data/public.der";
	
	public static final String MOBILE_APP_INSTALL = "MOBILE_APP_INSTALL";
	
}
