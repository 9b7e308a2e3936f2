/*
 * Loads one properties file of build settings and answers lookups with layered keys. Two values
 * steer most lookups: the store name from getAppstoreName and the environment from
 * getBuildEnvType. Each of them is read first from a "build."-prefixed key and then from the bare
 * key. Most getters then try "<store>.<env>.<key>" or "<store>.<key>" and fall back to a less
 * specific key, so one file can hold settings for several stores and environments. The properties
 * are loaded once in the constructor and only read afterwards.
 */
package com.draviria.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildEnvHelper {

	/**
	 * Class.toString prefixes the name with "class ", so log lines carry "class
	 * com.draviria.util.BuildEnvHelper".
	 */
	protected String TAG = BuildEnvHelper.class.toString();

	protected static final String BUILD_ENV_ENV_KEY = "env";
	private static final String PRODUCTION    = "prod";

	/**
	 * A "build." value equal to one of these placeholders counts as unset, and the bare key's
	 * value is used instead.
	 */
	private static final String BUILD_ENV_ENV_PLACEHOLDER = "%%ENV%%";
	private static final String BUILD_ENV_APPSTORE_PLACEHOLDER = "%%APPSTORE%%";

	protected static final String BUILD_ENV_APPSTORE_KEY = "appstore";

	public static final String BUILD_ENV_NEWS_FEED_URL_KEY = "newsfeed_link_url";

	private static final String BUILD_ENV_TAPJOY_APP_ID_KEY = "tapjoy_app_id";
	private static final String BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY = "tapjoy_app_secret_key";
	private static final String BUILD_ENV_PARSE_APP_ID_KEY = "parse_app_id";
	private static final String BUILD_ENV_PARSE_CLIENT_KEY_KEY = "parse_client_key";
	private static final String BUILD_ENV_CRITTERCISM_KEY = "crittercism_key";
	private static final String BUILD_ENV_BUGSENSE_KEY_KEY = "bugsense_key";
	public static final String BUILD_ENV_CUSTOM_R_CLASSNAME_KEY = "custom_r_classname";

	private static final String BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX = "tapjoy_id_";
	private static final String BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY = "google_analytics_code";
	public static final String BUILD_ENV_REFERRER_KEY = "referrer_key";
	private static final String BUILD_ENV_MARKET_INTENT_PREFIX_KEY = "market_intent_prefix";
	public static final String BUILD_ENV_MARKET_BROWSER_PREFIX_KEY = "market_browser_prefix";

	public static final String PROMOTION_MODE_KEY = "promotion_mode";

	public static final String BUILD_ENV_INAPP_APP_ID = "in_app_app_id";
	public static final String BUILD_ENV_FLURRY_API_KEY = "flurry_api_key";

	public static final String BUILD_ENV_SEND_ACTIVE_APPS_DATA = "kiwi_send_active_apps_data";
	public static final String BUILD_ENV_SEND_APPS_DATA  = "kiwi_send_apps_data";
	public static final String BUILD_ENV_SHOW_ADS  = "kiwi_show_ads";

	public static final String BUILD_ENV_CHARTBOOST_APP_ID = "chartboost_app_id";
	public static final String BUILD_ENV_CHARTBOOST_APP_SIGNATURE = "chartboost_app_signature";

	public static final String BUILD_ENV_INMOBI_APP_ID = "inmobi_app_id";

	public static final String BUILD_ENV_APPFLOOD_APP_KEY = "appflood_app_key";
	public static final String BUILD_ENV_APPFLOOD_SECRET_KEY = "appflood_secret_key";

	public static final String BUILD_ENV_PRIMARY_KEYS_PREFIX = "build";
	public static final String IS_INTL = "is_intl";
	public static final String LOCALE = "locale";
	//SOCIAL
	public static final String BUILD_ENV_FACEBOOK_APP_KEY   = "facebook_app_key";
	public static final String BUILD_ENV_FACEBOOK_APP_TOKEN = "facebook_app_token";

	private static final String BUILD_ENV_SERVER_BASE_URL_KEY = "server_base_url";
	private static final String BUILD_ENV_TFA_SERVER_BASE_URL_KEY = "tfa_server_base_url";
	/**
	 * Filled only by the constructor and left empty or partly filled if the file cannot be read.
	 */
	protected Properties buildEnvProps;
	private String buildPropsFileName;


	public BuildEnvHelper(String _buildPropsFileName) {
		// Without a context the file is looked up on the class path instead of in the app's
		// assets.
		this(_buildPropsFileName, null);
	}

	public BuildEnvHelper(String _buildPropsFileName, Context context) {
		buildPropsFileName = _buildPropsFileName;
		buildEnvProps = new Properties();
		InputStream in = null;
		try {
            if (context != null) {
                AssetManager assetManager = context.getAssets();
                in = assetManager.open(buildPropsFileName);
            } else {
                in = this.getClass().getClassLoader().getResourceAsStream(buildPropsFileName);
                // Makes a missing class-path resource raise the same exception type as a missing
                // asset, so both are logged by the handler below.
                if (in == null) throw new FileNotFoundException(buildPropsFileName);
            }
			// Load errors are logged and swallowed, so the object is still built, holding whatever
			// properties were read before the failure.
			buildEnvProps.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "The build env properties file" + buildPropsFileName + "is NOT found.");
			e.printStackTrace();
		}
		catch (IOException ie){
			ie.printStackTrace();
		}
	}

	public boolean isEnvProduction() {
		// Exact, case-sensitive match on "prod", unlike the placeholder checks, which ignore case.
		return PRODUCTION.equals(getBuildEnvType());
	}


	public String getAppstoreName() {
		// Example: build.appstore=%%APPSTORE%% with appstore=google gives "google"; with no
		// build.appstore key, the bare key's value is the default.
		String appstoreName = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + BUILD_ENV_APPSTORE_KEY, buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY));
		if (appstoreName.equalsIgnoreCase(BUILD_ENV_APPSTORE_PLACEHOLDER))
		    appstoreName = buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY);
		return appstoreName;
	}

	/**
	 * Compares the resolved store name to "google", ignoring case.
	 */
	public boolean isGoogleBuild() {
		return "google".equalsIgnoreCase(getAppstoreName());
	}

	public String getBuildEnvType() {
		String envType = buildEnvProps.getProperty(BuildEnvHelper.BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + BUILD_ENV_ENV_KEY, buildEnvProps.getProperty(BuildEnvHelper.BUILD_ENV_ENV_KEY));
		if (envType.equalsIgnoreCase(BUILD_ENV_ENV_PLACEHOLDER))
			envType = buildEnvProps.getProperty(BUILD_ENV_ENV_KEY);
		return envType;
	}

	public String getServerBaseUrl() {
		// Example: store "google" and env "prod" look up "google.prod.server_base_url", otherwise
		// the bare "server_base_url".
		String serverBaseUrlKeyForStoreAndBuild = getAppstoreName()+"."+getBuildEnvType()+"."+BUILD_ENV_SERVER_BASE_URL_KEY;
		return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
	}

    public String getServerBaseUrl(String appStoreName) {
        // Same lookup as above, with a caller-given store name in place of getAppstoreName.
        String serverBaseUrlKeyForStoreAndBuild = appStoreName+"."+getBuildEnvType()+"."+BUILD_ENV_SERVER_BASE_URL_KEY;
        return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
    }

	public String getTFAServerBaseUrl() {
		String serverBaseUrlKeyForStoreAndBuild = getAppstoreName()+"."+getBuildEnvType()+"."+ BUILD_ENV_TFA_SERVER_BASE_URL_KEY;
		return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild, buildEnvProps.getProperty(BUILD_ENV_TFA_SERVER_BASE_URL_KEY));
	}

	public String getPromotionMode() {
		String promotionModeKeyForStoreAndBuild = getAppstoreName()+"."+getBuildEnvType()+"."+ PROMOTION_MODE_KEY;
		return buildEnvProps.getProperty(promotionModeKeyForStoreAndBuild, buildEnvProps.getProperty(PROMOTION_MODE_KEY));
	}

	public String getGoogleAnalyticsCode() {
		String googleAnalyticsKey = getAppstoreName()+"."+ BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY;
		return buildEnvProps.getProperty(googleAnalyticsKey, buildEnvProps.getProperty(BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY));
	}

	public String getMarketIntentPrefix() {
		String intentPrefixKey = getAppstoreName()+"."+BUILD_ENV_MARKET_INTENT_PREFIX_KEY;
		return buildEnvProps.getProperty(intentPrefixKey, buildEnvProps.getProperty(BUILD_ENV_MARKET_INTENT_PREFIX_KEY));
	}

	public String getTapjoyAppId() {
		String tapjoyAppIdKey = getAppstoreName()+"."+BUILD_ENV_TAPJOY_APP_ID_KEY;
		return buildEnvProps.getProperty(tapjoyAppIdKey, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_ID_KEY));
	}

	public String getTapjoyAppSecretKey() {
		String tapjoyAppSecretKeysKey = getAppstoreName() + "." + BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY;
		return buildEnvProps.getProperty(tapjoyAppSecretKeysKey, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY));
	}

	public String getTapjoyResourceId(String resName) {
		// The key is the prefix plus the lower-cased name. The lookup tries the store-and-env key,
		// then the bare key, then "", so this never returns null.
		String resourceIdKey = BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX + Utilities.toLowerCase(resName);
		String envResourceIdKey = getAppstoreName() + "." + getBuildEnvType() + "." + resourceIdKey;
		return buildEnvProps.getProperty(envResourceIdKey, buildEnvProps.getProperty(resourceIdKey,""));
	}

	public String getCrittercismKey() {
		// Unlike the URL getters, these fall back to the store-scoped "<store>.<key>" rather than
		// the bare key.
		return buildEnvProps.getProperty(getAppstoreName()+"."+getBuildEnvType()+"."+BUILD_ENV_CRITTERCISM_KEY, buildEnvProps.getProperty(getAppstoreName()+"."+BUILD_ENV_CRITTERCISM_KEY));
	}

	public String getParseAppId() {
		return buildEnvProps.getProperty(getAppstoreName()+"."+getBuildEnvType()+"."+BUILD_ENV_PARSE_APP_ID_KEY,buildEnvProps.getProperty(getAppstoreName()+"."+BUILD_ENV_PARSE_APP_ID_KEY));
	}

	public String getParseClientKey() {
		return buildEnvProps.getProperty(getAppstoreName()+"."+getBuildEnvType()+"."+BUILD_ENV_PARSE_CLIENT_KEY_KEY, buildEnvProps.getProperty(getAppstoreName()+"."+BUILD_ENV_PARSE_CLIENT_KEY_KEY));
	}

	public String getBugSenseKey() {
		return buildEnvProps.getProperty(getAppstoreName()+"."+getBuildEnvType()+"."+BUILD_ENV_BUGSENSE_KEY_KEY, buildEnvProps.getProperty(getAppstoreName()+"."+BUILD_ENV_BUGSENSE_KEY_KEY));
	}

	public String getEnvProperty(String propertyName) {
		// No fallback: returns null unless "<store>.<env>.<name>" itself is present.
		return buildEnvProps.getProperty(getAppstoreName()+"."+getBuildEnvType()+"."+propertyName);
	}

	public String getProperty(String propertyName) {
		// Store-scoped only, "<store>.<name>", with no bare fallback.
		return buildEnvProps.getProperty(getAppstoreName()+"."+propertyName);
	}

	public boolean getBooleanProperty(String propertName) {
		// True only for the value "true" in any letter case; an absent key or any other value
		// gives false.
		String propertyValue = Utilities.toLowerCase(getProperty(propertName));
		return (null != propertyValue && propertyValue.equals("true"));
	}
	public boolean sendActiveAppsDataEnabled() {
		return getBooleanProperty(BUILD_ENV_SEND_ACTIVE_APPS_DATA);
	}

	public boolean sendAppsDataEnabled() {
		return getBooleanProperty(BUILD_ENV_SEND_APPS_DATA);
	}

	public boolean showAdsEnabled() {
		return getBooleanProperty(BUILD_ENV_SHOW_ADS);
	}

	public String getInAppAppId() {
		String appIdKey = getAppstoreName()+"."+BUILD_ENV_INAPP_APP_ID;
		return buildEnvProps.getProperty(appIdKey, buildEnvProps.getProperty(BUILD_ENV_INAPP_APP_ID));
	}

	public String getServerBaseUrlForEnv(String env) {
		// Ignores the configured environment: env "dev" reads "<store>.dev.server_base_url", then
		// the bare key.
		String serverBaseUrlKeyForStoreAndBuild = getAppstoreName()+"."+env+"."+BUILD_ENV_SERVER_BASE_URL_KEY;
		return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild, buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
	}

	public boolean isHDBuild() {
		// Counts as HD when "build.hdbuild" holds any non-blank value, so even "false" counts.
		String highres = buildEnvProps.getProperty(BuildEnvHelper.BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + "hdbuild");
		return (null != highres && !highres.trim().equals(""));
	}
	
	public String getPropertyWithoutPrefix(String propertyName){
		// Raw lookup of the exact key, with no store or env scope.
		return buildEnvProps.getProperty(propertyName);
	}
}
