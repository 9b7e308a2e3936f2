/*
 * Builds the endpoint URLs and per-deal preference keys for the cross-promotion code from static
 * state that callers may set at run time. Most getters choose a production or QA host from an
 * isProd argument, while getTfaBaseUrl reads the stored game environment instead. A non-null
 * SERVER_URL replaces both bases, and a non-null ASSETS_URL replaces the assets host. Paths are
 * joined by plain concatenation, so each base must end where its path expects.
 */
package com.draviria.xpromo;

import android.content.Context;

public class Config {

	private static final String PROD_BASE_URL = "http://g102-live.xpromo.example/g102/";
	private static final String QA_BASE_URL = "http://qa6.xpromo.example/g102/";

	private static final String TFA_PROD_BASE_URL = "http://g21-live.xpromo.example/g21/";
	private static final String TFA_QA_BASE_URL = "http://qa6.xpromo.example/g21-cms/";
	
	private static final String XPROMO_ASSET_PROD_URL="http://assets.xpromo.example/inxp/assets/views/";
	private static final String XPROMO_ASSET_QA_URL="http://qa5.xpromo.example:8069/assets/views/";
	/**
	 * The getters below take isProd as a parameter rather than reading this flag.
	 */
	public static boolean IS_CURRENT_ENVIRONMENT_PROD = true;
	/** The build's own cross-promotion server and view assets, which replace the hosts above when set. */
	public static String SERVER_URL = null;
	public static String ASSETS_URL = null;

	private static final String DIFF_RELATIVE_URL = "diff";
	private static final String CREDITED_DEALS_RELATIVE_URL = "/inxppromo/get_credited_deals";
	public static final String XPROMO_CLIENT_EVENTS_SUB_URL = "/clientevents";
	public static final String XPROMO_REWARDS_SUB_URL = "/inxpkiwirewards/give_incentive_to_source";

	public static final String PAYER_FLAG_KEY = "kiwi_payer_007";
	
	public static String GAME_ID = "";
	
	public static String getBaseUrl(final boolean isProd){
		// The override wins regardless of isProd, so production and QA callers reach the same
		// server once it is set.
		if (SERVER_URL != null) return SERVER_URL;
		return isProd ? PROD_BASE_URL : QA_BASE_URL;
	}
	
	public static String getBaseAssetsUrl(final boolean isProd){
		if (ASSETS_URL != null) return ASSETS_URL;
		return isProd? XPROMO_ASSET_PROD_URL:XPROMO_ASSET_QA_URL;
	}

	/**
	 * The relative path has no leading slash, so a SERVER_URL override needs a trailing slash for
	 * "diff" to become its own path segment.
	 */
	public static String getDiffUrl(final boolean isProd){
		final String baseUrl = getBaseUrl(isProd);
		return baseUrl + DIFF_RELATIVE_URL;
	}

	/**
	 * This path starts with a slash, so gameBaseUrl is expected without a trailing one.
	 */
	public static String getCreditedDealsUrl(final String gameBaseUrl){
		return gameBaseUrl + CREDITED_DEALS_RELATIVE_URL;
	}

	/**
	 * Keys are namespaced per deal, so a null dealId still yields a key ending in "null".
	 */
	public static String getDealKey(final String dealId){
		return "xpromo_deal_" + dealId;
	}
	public static String getDealCountKey(final String dealId){
		return "xpromo_deal_count_" + dealId;
	}

	private static final String XPROMO_AFTER_POPUP_SHOWN_SUB_URL = "xpromoservice/trigger_xpromo_impression";

	public static String getXpromoAfterPopupShownUrl(final boolean isProd){
		final String baseUrl = getBaseUrl(isProd);
		return baseUrl + XPROMO_AFTER_POPUP_SHOWN_SUB_URL;
	}
	
	private static final String XPROMO_TIME_TRACK_SUB_URL = "xpromoservice/time_track";

	public static String getXpromoTimeTrackUrl(final boolean isProd){
		final String baseUrl = getBaseUrl(isProd);
		return baseUrl + XPROMO_TIME_TRACK_SUB_URL;
	}
	
	// The stored game environment flag is "true" for production
	public static String getTfaBaseUrl(Context context)	{ 
		if (SERVER_URL != null) return SERVER_URL;
		// The match ignores case, so "TRUE" counts as production and any other stored value
		// selects QA.
		boolean isProd=CrossPromoPreferences.getGameEnv(context).equalsIgnoreCase("true")? true:false;
	    return isProd ? TFA_PROD_BASE_URL : TFA_QA_BASE_URL; 
	}
}
