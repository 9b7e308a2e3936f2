/*
 * Sets up a game's shared runtime by writing static Config and Constants fields, and reads device,
 * network and referrer details, mostly URL-encoded, from Android system services. Startup calls
 * should set the running mode first with setDesktopMode or setAndroidMode, because
 * initializeKiwiLibrary and recordIfUserIsRoot branch on Config.MODE. Every initializeKiwiLibrary
 * overload ends in the ten-argument form. That form re-stores identity fields on each call, but it
 * runs its one-time steps, including keeping the preferences object, only while
 * Config.INIT_COMPLETE is false. logEvent and logEventInThread post form-encoded name/value pairs
 * to an events URL; the threaded form adds shard pairs and retries.
 */
package com.draviria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.IDownloadListener;
import com.draviria.social.data.IUserInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static, so all callers in the process share the fields below; they are filled by
 * setters and init calls, and an instance holds no state.
 */
public class Utilities {
	
	/**
	 * Null until setUserInfo is called; getUserInfo returns whatever was last set.
	 */
	private static IUserInfo userInfo = null;

	private static IGameInfo gameInfo = null;

	private static String TAG = Utilities.class.getName();

	/**
	 * Set by setUserPreferences or by the first run of the one-time block in
	 * initializeKiwiLibrary, and read by getAppMetricSampleSize.
	 */
	private static UserPreference userPreferences;

	/**
	 * Assigned only by the seven-argument setAndroidMode; it stays null otherwise.
	 */
	public static GameNotificationManager notificationManager = null;

	public static UserPreference getUserPreferences() {
	    return userPreferences;
	}
	
	public static void setUserPreferences(UserPreference _prefs) {
        userPreferences = _prefs;
    }

	public static void setDesktopMode() {
		Config.MODE = Config.RunningMode.DESKTOP;
	}

	public static void setAndroidMode() {
		Config.MODE = Config.RunningMode.ANDROID;
	}

	/**
	 * The monitor goes into Utility.networkMonitor, while the retry and batching values go into
	 * Config for other code to read.
	 */
	public static void initNetworkConfig(NetworkMonitor netMonitor, int retryInterval, int maxSyncRetries, boolean batchingEnabled, String batchRequestUrl) {		
	    Utility.networkMonitor = netMonitor;
		Config.RETRY_INTERVAL = retryInterval;
		Config.MAX_SYNC_RETRIES = maxSyncRetries;
		Config.BATCHING_ENABLED = batchingEnabled;
		Config.BATCH_REQUEST_URL = batchRequestUrl;
	}

	public static void initDownloadManagerConfig(int retryInterval, int maxDownloadRetries) {
		Config.MAX_DOWNLOAD_RETRIES = maxDownloadRetries;
		Config.DOWNLOAD_RETRY_INTERVAL = retryInterval;
	}

	/**
	 * Same as the two-argument form, but it also replaces Config.downloadListener; the
	 * two-argument form leaves any earlier listener in place.
	 */
	public static void initDownloadManagerConfig(int retryInterval, int maxDownloadRetries, IDownloadListener listener) {
		Config.MAX_DOWNLOAD_RETRIES = maxDownloadRetries;
		Config.DOWNLOAD_RETRY_INTERVAL = retryInterval;
		Config.downloadListener = listener;
	}

	/**
	 * Both class names are loaded by reflection before either preference key is written. If the
	 * receiver class fails to load, GAME_ACTIVITY_CLASS is already set, GAME_ALARM_RECEIVER_CLASS
	 * keeps its previous value, and neither key is stored. The exception is only printed, and
	 * referrer copying and EventManager.reset still run.
	 */
	public static void setAndroidMode(Context ctx, String gameActivity, String gameAlarmReceiverClass, UserPreference preference, boolean isFirstTimePlay) {
		Config.MODE = Config.RunningMode.ANDROID;
		Constants.GAME_ACTIVITY_CLASS_NAME = gameActivity;

		try {
			Constants.GAME_ACTIVITY_CLASS = Class.forName(gameActivity);
			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(gameAlarmReceiverClass);
			preference.put("game_activity_class_name", gameActivity);
			preference.put("game_receiver_class_name", gameAlarmReceiverClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setReferrerDetails(ctx, preference, isFirstTimePlay);
		EventManager.reset();
	}

	public static Type userDataWrapperType = null;
	public static void setUserDataWrapperType(Type type) {
	    userDataWrapperType = type;
	}

	/**
	 * Delegates first so that the mode, classes and referrer data are set before the download size
	 * and notification manager are stored.
	 */
	public static void setAndroidMode(Context ctx, String gameActivity, String gameAlarmReceiverClass, UserPreference preference, boolean isFirstTimePlay, int minSizeForDownloads, GameNotificationManager androidNotificationManager) {
		Utilities.setAndroidMode(ctx, gameActivity, gameAlarmReceiverClass, preference, isFirstTimePlay);
		Config.MIN_SIZE_FOR_DOWNLOADS = minSizeForDownloads;
		Utilities.notificationManager = androidNotificationManager;

	}
	
	/**
	 * Writes only the three storage values into Config.
	 */
	public static void setDownloadParams(Context ctx, String externalStorageAppData, String externalStoragePath, Map<String, String> assetDirectories){
		Config.EXTERNAL_STORAGE_APP_DATA = externalStorageAppData;
		Config.EXTERNAL_STORAGE_PATH = externalStoragePath;
		Config.ASSET_DIRECTORIES = assetDirectories;
	}
	
	/**
	 * Same as setDownloadParams except that Config.ASSET_DIRECTORIES is left unchanged.
	 */
	public static void setupStoragePath(String externalStorageAppData, String externalStoragePath){
        Config.EXTERNAL_STORAGE_APP_DATA = externalStorageAppData;
        Config.EXTERNAL_STORAGE_PATH = externalStoragePath;
    }

	/**
	 * Stores the CDN request count and the download listener, even a null one, then runs the core
	 * initializer with the given context.
	 */
	public static void initializeKiwiLibrary(String eventsURL, String userId,
			String appVersion, String packageName, boolean fileLogging,
			LOG_LEVEL lvl, String isPayer, boolean eventLoggingFlag,
			UserPreference prefs, IDownloadListener downloadListener, int requestsForCDNBiEvent, Object ctx) {
		Config.requestCountToSendCDNBiEvent = requestsForCDNBiEvent;
		Config.downloadListener = downloadListener;
		initializeKiwiLibrary(eventsURL, userId, appVersion, packageName, fileLogging, lvl, isPayer, eventLoggingFlag, prefs, ctx);		
	}

	/**
	 * Passes a null context, so recordIfUserIsRoot skips the installed-package scan.
	 */
	public static void initializeKiwiLibrary(String eventsURL, String userId,
			String appVersion, String packageName, boolean fileLogging,
			LOG_LEVEL lvl, String isPayer, boolean eventLoggingFlag,
			UserPreference prefs) {
		initializeKiwiLibrary(eventsURL, userId, appVersion, packageName, fileLogging, lvl, isPayer, eventLoggingFlag, prefs, null);
	}

	/**
	 * Sets the HD flag, then follows the same path as the twelve-argument form.
	 */
	public static void initializeKiwiLibrary(String eventsURL, String userId,
			String appVersion, String packageName, boolean fileLogging,
			LOG_LEVEL lvl, String isPayer, boolean eventLoggingFlag,
			UserPreference prefs, IDownloadListener downloadListener, int requestsForCDNBiEvent, Object ctx, String hdFlag) {
		Config.HD_FLAG = hdFlag;
		initializeKiwiLibrary(eventsURL, userId, appVersion, packageName, fileLogging, lvl, isPayer, eventLoggingFlag, prefs, downloadListener, requestsForCDNBiEvent, ctx);
	}

	/**
	 * Identity and URL fields are overwritten on every call; only the INIT_COMPLETE block below is
	 * guarded.
	 */
	public static void initializeKiwiLibrary(String eventsURL, String userId,
			String appVersion, String packageName, boolean fileLogging,
			LOG_LEVEL lvl, String isPayer, boolean eventLoggingFlag, UserPreference prefs, Object ctx){
		Config.EVENTS_SERVER_URL = eventsURL;
		Config.USER_ID = userId;
		Config.APP_VERSION = appVersion;
		Config.PACKAGE_NAME = packageName;
		Config.IS_PAYER = isPayer;
		// Builds the details string from manufacturer, model and SDK level. For example, "Maker
		// A", "M-1 Pro" and 30 give "Maker+A_M_1_Pro_30", because the manufacturer is URL-encoded
		// while the model has its non-word characters replaced.
		if(Config.MODE == Config.RunningMode.ANDROID) {
		    Config.DEVICE_DETAILS =
		        getDeviceManufacturerDetails() + "_" 
		            + getDeviceModel() + "_"
		            + getSdkVersion();

			try {
				// Without preferences, the shards and device id keep whatever Config already held.
				if(prefs != null) {
					Config.USER_SHARD = prefs.getString("kiwi_user_shard_007");
					Config.USER_SOCIAL_SHARD = prefs.getString("kiwi_social_user_shard_007");
					Config.DEVICE_ID = prefs.getDeviceId();	
					prefs.put("user_id", Config.USER_ID);
					prefs.put("events_server_url", Config.EVENTS_SERVER_URL);
				}
				// Logs go to <external storage>/LOG_DIR/<package name>; a failure here is caught
				// below and only logged, so initialization continues.
				if(fileLogging) {
				    String dirPath = Environment
                            .getExternalStorageDirectory().toString()
                            + "/LOG_DIR";
                    File dir = new File(dirPath);
				    if (!dir.exists()) {
                        dir.mkdirs();
                    }
				    String filePath = dirPath + "/" + Config.PACKAGE_NAME;
					Log.enableFileLogging(filePath);
					Config.LOG_FILE_PATH = filePath;
				}
			} catch (Exception e) {
				Log.e("EVENT-MANAGER", "Unable to open file for writing logs");
				e.printStackTrace();
			}
		}
		else {
			// In desktop mode the device id comes straight from prefs, with no null check as in
			// the Android branch.
			Config.DEVICE_ID = prefs.getDeviceId();
			Config.DEVICE_DETAILS = "desktop";
		}
		// One-time steps: later calls do not repeat the root check, the log level,
		// EventManager.init or the preferences assignment. The flag is set last, so it is only set
		// once these steps have finished without throwing.
		if (!Config.INIT_COMPLETE) {
		    recordIfUserIsRoot(prefs, ctx);
		    Log.setLogLevel(lvl);
			if (eventLoggingFlag)
				EventManager.init();
			userPreferences = prefs;
			Config.INIT_COMPLETE = true;
		}
	}

	/**
	 * Refreshes the batch identity fields only when prefs is non-null; missing shard keys become
	 * null.
	 */
	public static void initializeBatchParams(UserPreference prefs, String userId) {
		if (prefs != null ) {
			Config.USER_ID = userId;
			Config.USER_SHARD = prefs.getString("kiwi_user_shard_007",null);
			Config.USER_SOCIAL_SHARD = prefs.getString("kiwi_social_user_shard_007",null);
			Config.DEVICE_ID = prefs.getDeviceId();						
		}
	}

	/**
	 * Does nothing unless initializeSecurityKey has enabled NEW_SECURITY; the key then becomes the
	 * device id and is saved under "url_device_id".
	 */
	public static void resetSecurityKey(UserPreference prefs) {
		if(Config.NEW_SECURITY) {
		    Config.URL_SECURITY_KEY = prefs.getDeviceId();
		    prefs.put("url_device_id", Config.URL_SECURITY_KEY);
		}
	}

	/**
	 * Turning security off also clears any earlier key to null.
	 */
	public static void initializeSecurityKey(String key, boolean enableSecurity) {
		Config.NEW_SECURITY = enableSecurity;
		if(Config.NEW_SECURITY) {
			Config.URL_SECURITY_KEY  = key;
		}else {
			Config.URL_SECURITY_KEY = null;
		}

	}
	
	/**
	 * Both the last check time and the flag are stored as strings and parsed here. A missing time
	 * reads as 0, so the elapsed time is the full epoch milliseconds. Between checks, the stored
	 * flag is reused without probing the device.
	 */
	public static void recordIfUserIsRoot(UserPreference prefs, Object ctx) {
	    if (prefs != null
	            && Config.MODE != Config.RunningMode.DESKTOP) {
	        long lastCheckTime =
	                Long.parseLong(prefs.getString(Config.ROOT_USER_LAST_CHECK_TIME, "0"));
	        int isRooted =
	                Integer.parseInt(prefs.getString(Config.POTENTIAL_HACKER, "0"));
	        if (System.currentTimeMillis() - lastCheckTime > Config.ROOT_USER_CHECK_INTERVAL) {
	            // A fresh check only overwrites the stored value when a condition matches; it
	            // never resets it to 0. A match on the package scan below replaces ROOT_USER with
	            // FREEDOM_USER.
	            if (new Root().isDeviceRooted()) {
	                isRooted = PotentialHacker.ROOT_USER.ordinal();
	            }
	            if (ctx != null) {
	                // The context is typed Object so desktop callers can pass null; here it must
	                // be an Android Context.
	                List<PackageInfo>packs = ((Context)ctx).getPackageManager().getInstalledPackages(0);
	                for(PackageInfo pInfo : packs) {
	                    if(pInfo.packageName.equalsIgnoreCase(Config.FREEDOM_APP)) {
	                        isRooted = PotentialHacker.FREEDOM_USER.ordinal();
	                        break;
	                    }
	                }
	            }
	            System.out.println("diff Potential Hacker value " + isRooted);
	            prefs.put(Config.ROOT_USER_LAST_CHECK_TIME, ""+System.currentTimeMillis());
	            prefs.put(Config.POTENTIAL_HACKER, ""+isRooted);
	        }
	        // Any non-zero flag, stored or fresh, sends the hacker event on every call, not only
	        // when a recheck happens.
	        if(isRooted!=0){
	            EventManager.logMarkHackerEvent(Config.USER_ID, isRooted);
	        }
	    }
	}

    /**
     * The manufacturer is encoded with URLEncoder, while getDeviceModel replaces characters with
     * underscores instead.
     */
    public static String getDeviceManufacturerDetails() {
        return encodeForURL(android.os.Build.MANUFACTURER);
    }
    
    public static String getDeviceModel() {
        return oldEncodeForURL(android.os.Build.MODEL);
    }
    
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    public static String getReleaseVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    
    /**
     * Reads the "<package>.app_data" shared preferences. The utm values are copied only when a
     * non-empty source exists or on first play. On first play with no stored key, the source is
     * stored as "organic" and the other fields as "".
     */
    private static void setReferrerDetails(Context context, UserPreference preference, boolean isFirstTime) {
    	SharedPreferences settings = context.getSharedPreferences(context.getPackageName()
                + ".app_data", 0);
        String source = settings.getString("utm_source", "");
        if ((source != null && !source.equals("")) || isFirstTime) {
                preference.put("utm_source", encodeForURL(settings.getString("utm_source","organic")));
                preference.put("utm_campaign", encodeForURL(settings.getString("utm_campaign","")));
                preference.put("utm_medium", encodeForURL(settings.getString("utm_medium","")));
                preference.put("utm_content", encodeForURL(settings.getString("utm_content","")));
                preference.put("utm_other", encodeForURL(settings.getString("utm_other","")));
        }
    }	

	/**
	 * Returns "none" with no active network and "unknown" if any step throws, for example a null
	 * subtype name. For example, type MOBILE with subtype LTE gives "MOBILE_LTE", and WIFI with an
	 * empty subtype gives "WIFI".
	 */
	public static String getConnectionDetails(Context ctx) {
		String s = "unknown";
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cm.getActiveNetworkInfo();
			if (nInfo == null)
				s = "none";
			else if (nInfo.getSubtypeName().equals(""))
				s = encodeForURL(nInfo.getTypeName());
			else
				s = encodeForURL(nInfo.getTypeName() + "_" + nInfo.getSubtypeName());
		} catch (Exception e) {}
		return s;	
	}

	/**
	 * With a null context, every utm field is the literal "desktop"; otherwise the values come
	 * from the same store setReferrerDetails reads.
	 */
	public static Map<String, String> getReferrerDetailsFromCommonPrefs(Object ctx) {
		Map<String, String> referrerDetails = new HashMap<String, String>();
		if (ctx != null) {
			Context context = (Context)ctx;
			SharedPreferences settings = context.getSharedPreferences(context.getPackageName()+ ".app_data", 0);
			referrerDetails.put("utm_source", encodeForURL(settings.getString("utm_source","organic")));
			referrerDetails.put("utm_campaign", encodeForURL(settings.getString("utm_campaign","")));
			referrerDetails.put("utm_medium", encodeForURL(settings.getString("utm_medium","")));
			referrerDetails.put("utm_content", encodeForURL(settings.getString("utm_content","")));
			referrerDetails.put("utm_other", encodeForURL(settings.getString("utm_other","")));
		} else {
			referrerDetails.put("utm_source", "desktop");
			referrerDetails.put("utm_campaign", "desktop");
			referrerDetails.put("utm_medium", "desktop");
			referrerDetails.put("utm_content", "desktop");
			referrerDetails.put("utm_other", "desktop");
		}
		return referrerDetails;
	}
	
	/**
	 * Unlike getConnectionDetails and getConnectionSubtype, the type name is returned without URL
	 * encoding.
	 */
	public static String getConnectionType(Context ctx) {
		String s = "unknown";
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cm.getActiveNetworkInfo();
			if (nInfo == null)
				s = "none";
			else 
				s = nInfo.getTypeName();
		} catch (Exception e) {}
		return s;
	}

	public static String getConnectionSubtype(Context ctx) {
		String s = "unknown";
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cm.getActiveNetworkInfo();
			if (nInfo == null)
				s = "none";
			else
				s = encodeForURL(nInfo.getSubtypeName());
		} catch (Exception e) {}
		return s;
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch(Exception e) {
			e.printStackTrace(); 
		}
		return version;
	}

	/**
	 * Masks out the screen-size bits; LARGE or any larger size class counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * A null context or a null account both give "unknown".
	 */
	public static String getMailId(Context ctx) {
		if(ctx == null)
			return "unknown";
		String uId = com.draviria.xpromo.Utility.getPrimaryEmailAccount(ctx);
		if(uId == null)
			uId = "unknown";
		return uId; 
	}

	/**
	 * Non-word characters in the id are replaced with underscores; a missing id gives "unknown".
	 */
	public static String getAndroidID(Context context) {
		String android_id = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		if(android_id == null) {
			android_id = "unknown";
			return android_id;
		}
		else {
			return oldEncodeForURL(android_id);
		}
	}
	
	/**
	 * A non-empty ISO code is upper-cased with the English locale, so "in" becomes "IN"; an empty
	 * or null code falls back to "US".
	 */
	public static String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCodeValue = tm.getNetworkCountryIso();
		if (countryCodeValue != null && !countryCodeValue.equals(""))
				countryCodeValue = countryCodeValue.toUpperCase(Locale.ENGLISH);
		else
			countryCodeValue = "US";
		return countryCodeValue;
	}

	public static String getMacAddr(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		String macAddress = wInfo.getMacAddress();
		System.out.println("MAC ADDR::"+macAddress);
		return macAddress;
	}

	/**
	 * When the telephony id is null, the Android ID is used. Encoding it a second time changes
	 * nothing, because only word characters remain after the first pass.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if(deviceId == null)
			deviceId = oldEncodeForURL(getAndroidID(context));
		else
			deviceId = oldEncodeForURL(deviceId);
		return deviceId;
	}

	/**
	 * Captures the full printed trace, causes included, as a string; any failure returns the fixed
	 * text instead.
	 */
	public static String stackToString(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		}catch(Exception ex) {
			return "Bad stackToString";
		}
	}
	
	/**
	 * A null context gives "unknown"; an empty operator name becomes "" through encodeForURL.
	 */
	public static String getCarrierDetails(Context ctx) {
		String s  = "unknown";
		if ( ctx != null ) {
			TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
			String carrierName = manager.getNetworkOperatorName();
			s = encodeForURL(carrierName);
		}
		return s;
	}

	/**
	 * Config.IS_PAYER is set even when there is no preference store to persist it.
	 */
	public static void setIsPayer(UserPreference preference) {
		Config.IS_PAYER = "1";

		if (preference != null)
			preference.put("payer_flag", "1");
	}

	public static void setLevel(int level, UserPreference preference) {
		if (preference != null)
			preference.put("level", ""+level);
	}
	
	public static void setGameStartTime(UserPreference prefs, int time) {
		if (prefs !=null) {
			prefs.put("appStartTime", ""+time);
			Log.d(TAG, "Setting session start time : " + time);
		}
	}
	
	/**
	 * The shard pairs are added to the caller's list, so the caller sees them after the thread
	 * runs. Config shards take priority; the preferences singleton is used only when
	 * Config.USER_SHARD is null.
	 */
	public static void logEventInThread(final List<NameValuePair> nameValuePairs, final String eventsURL) {

		Thread eventThread;

		eventThread = new Thread() {

			public void run() {
                UserPreference preferences = 
                        AndroidUserPreference.getInstance(false, null);
                if(Config.USER_SHARD != null) {
                    nameValuePairs.add(new BasicNameValuePair("user_shard",Config.USER_SHARD));
                    nameValuePairs.add(new BasicNameValuePair("user_social_shard",Config.USER_SOCIAL_SHARD));
                } else if (preferences != null) {
                    nameValuePairs.add(new BasicNameValuePair("user_shard",preferences.getString("kiwi_user_shard_007")));
                    nameValuePairs.add(new BasicNameValuePair("user_social_shard",preferences.getString("kiwi_social_user_shard_007")));
                } 
				
				// One client serves every attempt and is shut down after the loop, whether it
				// succeeded or not. On success, i equals the number of failed attempts.
				HttpClient client = new DefaultHttpClient();
				int i=0;
				// Up to 5 attempts, waiting 30 seconds after each failure
				for(i=0; i<5; i++) {
					try {
						HttpPost httppost = new HttpPost(eventsURL);
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						client.execute(httppost);
						System.out.println("EVENT-MANAGER : Successfully logged event after " +i+" failures : "+nameValuePairs.toString());
						break;
					} catch(Exception e) {
						System.err.println("EVENT-MANAGER : Error in sending event "+nameValuePairs.toString());
						e.printStackTrace();
						try {
							sleep(30000);
						} catch(InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
				client.getConnectionManager().shutdown();
			}
		};
		eventThread.start();
	}

	/**
	 * Runs on the caller's thread with a single attempt. A failure is only printed, and the
	 * finally block always releases the client's connections.
	 */
	public static void logEvent(final List<NameValuePair> nameValuePairs, final String eventsURL) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(eventsURL);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httppost);
			System.out.println("EVENT-MANAGER : Successfully logged event  : "+nameValuePairs.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static void setMaxSyncRetries(int maxSyncRetries) {
		Config.MAX_SYNC_RETRIES = maxSyncRetries;
	}

	public static void setRetryInterval(int retryInterval) {
		Config.RETRY_INTERVAL = retryInterval;
	}
    
    /**
     * Null or "" gives "". Otherwise the text is form-encoded as ISO-8859-1, so "a b&c" becomes
     * "a+b%26c". The underscore fallback runs only if that charset is reported as unsupported.
     */
    public static String encodeForURL(String url) {
        String encoded = "";
        try {
            if(url != null && url != "") {
                encoded = URLEncoder.encode(url, "ISO-8859-1");
            }
        } catch (UnsupportedEncodingException e) {
            encoded = oldEncodeForURL(url);
        }
        return encoded;
    }
    
    /**
     * Replaces each character outside [A-Za-z0-9_] with "_"; "M-1 Pro" becomes "M_1_Pro". The
     * result keeps the input's length.
     */
    public static String oldEncodeForURL(String url) {
        Pattern pattern = Pattern.compile("\\W");
        Matcher matcher = pattern.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (matcher.find())
            matcher.appendReplacement(sb, "_");
        matcher.appendTail(sb);
        return sb.toString();
    }
    
    /**
     * The English locale keeps casing independent of the device language; null passes through as
     * null.
     */
    public static String toUpperCase(String value) {
        if (value == null) {
            return null;
        }

        return value.toUpperCase(Locale.ENGLISH);
    }
    
    public static String toLowerCase(String value) {
        if (value == null) {
            return null;
        }

        return value.toLowerCase(Locale.ENGLISH);
    }
    
    /**
     * Returns the package of the first home-screen activity that is not this app, or null when the
     * context is null or nothing else matches.
     */
    public static String getHomeScreenPkg(Context context) {
        final PackageManager packageManager;
        String pkg = null;
        if(pkg == null && context != null) {
            packageManager = context.getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);

            for(ResolveInfo info : infos) {
               if(!context.getPackageName().equals(info.activityInfo.packageName)) {
                  pkg = info.activityInfo.packageName;
                  break;
               }
            }
         }
        return pkg;
    }
    
    /**
     * Enforces a floor of 10: a stored size of 5 returns 10, and 25 returns 25; with no
     * preferences, the result is 10.
     */
    public static int getAppMetricSampleSize() {
        int defaultSampleSize = 10;
        int setSampleSize = userPreferences == null ? 10 : userPreferences.appMetricSampleSize();
        return setSampleSize < defaultSampleSize ? defaultSampleSize : setSampleSize;
    }

    /**
     * Stores the visited friend's id and the batch URL used for that friend's requests.
     */
    public static void initializeFriendVisitParams(String friendUserId, String friendBatchProcessUrl) {		
		Config.FRIEND_USER_ID = friendUserId;
		Config.FRIEND_BATCH_PROCESS_URL = friendBatchProcessUrl;	
	}

	public static void initializeSecurityUrl(String url) {
		Config.SECURITY_KEY_VERIFIER_URL = url;
	}

    /**
     * Replaces any earlier user info; no copy is made.
     */
    public static void setUserInfo(IUserInfo userInfo) {
        Utilities.userInfo = userInfo;
    }

    public static IUserInfo getUserInfo() {
    	return userInfo;
	}
    
    public static IGameInfo getGameInfo() {
    	return gameInfo;
	}

    public static void setGameInfo(IGameInfo gameInfo) {
        Utilities.gameInfo = gameInfo;
    }
	
	/**
	 * The lookup is delegated to AndroidUtilities with the given context.
	 */
	public static String getGoogleAdId(Context context) {
		return AndroidUtilities.getGoogleAdId(context);
	}

	public static String getGooglePlayServicesVersion() {
		return AndroidUtilities.getGooglePlayServicesVersion();
	}
	
	public static boolean getIsLimitedTrackingEnabled(Context context) {
		return AndroidUtilities.getIsLimitedTrackingEnabled(context);
	}
}
