/*
 * Captures install-referrer broadcasts and stores attribution data in the package's private
 * ".app_data" preferences. onReceive first loads build settings, which also overwrite the shared
 * Constants.REFERRER_KEY. It then calls processAndModifyIntent, which dumps every extra and parses
 * a referrer beginning with "utm_" into utm_* entries. Tapjoy referrals are passed to
 * TapjoyReferralTracker, after which the referrer extra on the received intent is rewritten. Parse
 * failures are not thrown; they are stored as utm_source "unknown" plus an intent_exception text.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.tapjoy.TapjoyReferralTracker;

import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

	/**
	 * Attribution values start as organic with empty strings. recordRawIntentExtras and
	 * recordReferrerIntent overwrite them, and sendAppInstallEvent reads them.
	 */
	String utmSource = "organic";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";
	/**
	 * Defaults only; initEnvConfig replaces these and the flags below on every onReceive.
	 */
	String baseServerUrl = "http://qa.server.example/at/";
    String eventServerUrl = "http://qa.server.example/at//clientevents";
	String customRClassname = "com.draviria.promotion.CustomR"; // default
	boolean googleAppStore = false;
	boolean sendAppsData = false;
	boolean sendActiveAppsData = false;
	boolean showAds = false;
	boolean isProdEnvironment = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Intent Receiver","Received Intent");
		
		// Must run before processAndModifyIntent, which looks up the referrer under
		// Constants.REFERRER_KEY, and this call sets that key.
		initEnvConfig(context);
        //1. Relays Tapjoy referrals to Tapjoy.
        //2. Extracts the Tracking Data itself.
        processAndModifyIntent(context,intent);
        
	}


	
	private void initEnvConfig(Context context) {
		BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties",context);
	    baseServerUrl = buildEnvHelper.getServerBaseUrl();
	    // The endpoint is derived from the configured base URL, not from the field default: base +
	    // "/clientevents?" + locale extension.
	    eventServerUrl = baseServerUrl+"/clientevents?" + IntlUtils.getLocaleExt();
	    // Writes a static that every reader of Constants sees, InstallTrackingService included.
	    Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
	    customRClassname = buildEnvHelper.getProperty("custom_r_classname");
	    googleAppStore = buildEnvHelper.isGoogleBuild();
	    showAds = buildEnvHelper.showAdsEnabled();
	    sendAppsData = buildEnvHelper.sendAppsDataEnabled();
	    sendActiveAppsData = buildEnvHelper.sendActiveAppsDataEnabled();
	    isProdEnvironment = buildEnvHelper.isEnvProduction();
	}
	
	
	  /**
	   * Initializes EventManager and reports the current utm fields as an app install event. Any
	   * exception is logged and swallowed, so a reporting failure does not reach the caller.
	   */
	  public void sendAppInstallEvent(Context context) {
	     	/**
	     	 * sending install event to the server
	     	 */
	        try {
	            EventManager.init();
	            EventManager.logAppInstallEvent(context,eventServerUrl,utmSource,
	                    utmCampaign,utmMedium,utmContent,utmOther);
	        } catch (Exception ex) {
	            Log.e("KiwiIntentReceiver","Error while sending app_install event to the server",ex);
	        }

	    }

	/**
	 * Returns the same Intent object it was given. Only the Tapjoy path changes it, by replacing
	 * its referrer extra in place.
	 */
	public Intent processAndModifyIntent(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName()
				+ ".app_data", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		Intent modifiedIntent = intent;
		try {
			
			Bundle extras = intent.getExtras();
			// The raw dump is committed before parsing, so it survives even if parsing fails
			// afterwards.
			recordRawIntentExtras(extras, editor);
			editor.commit();

			// With no extras at all this call throws, and the outer catch records the failure.
			String referrerString = extras.getString(Constants.REFERRER_KEY);
			if (referrerString != null) {

				try {
					// Referrers without the utm_ prefix are not parsed; only the raw extras dump
					// is kept for them.
					if (referrerString.startsWith("utm_")) {
						recordReferrerIntent(context, intent, modifiedIntent,
								editor, referrerString);
					}
				} catch (Exception ex) {

					StringBuilder bundleContent = new StringBuilder();
					bundleContent.append("INTENT RECEIVED: ");
					if (extras != null) {
						for (String key : extras.keySet()) {
							bundleContent.append(key);
							bundleContent.append(":");
							bundleContent.append(extras.getString(key));
							bundleContent.append("__");
						}
						bundleContent.append("\n Exception stacktrace: \n"
								+ Utilities.stackToString(ex));
					}
							

					// Replaces any utm_source already put by partial parsing, so a failed parse is
					// stored as unknown.
					editor.putString("utm_source", "unknown");
					editor.putString("intent_exception", bundleContent.toString());
					editor.commit();

				}

			}
		} catch (Exception ex) {

			String message = "Received intent but could not parse :"
					+ Constants.REFERRER_KEY;
			message = message + "\nException stacktrace : \n" + Utilities.stackToString(ex);

			editor.putString("utm_source", "unknown");
			editor.putString("intent_exception", message);

			editor.commit();
		}

		return modifiedIntent;
	}
	
	/**
	 * Builds one "key:value__" string from all extras. For example, {referrer="utm_source=a"}
	 * gives "referrer:utm_source=a__", and a null from getString is appended as the text "null".
	 * It is put as utm_other but not committed here.
	 */
	private void recordRawIntentExtras(Bundle extras, Editor editor)
	{
		StringBuilder bundleContent = new StringBuilder();

		if (extras != null) {
			for (String key : extras.keySet()) 
			{
				if(key !=null) {
					bundleContent.append(key);
					bundleContent.append(":");
					bundleContent.append(extras.getString(key));
					bundleContent.append("__");
				}
			}
		}

		editor.putString("utm_other", bundleContent.toString());
	    utmOther = bundleContent.toString();

	}

	/**
	 * Splits on "&" and then "=". For example, "utm_source=ads&utm_medium=cpc&junk" maps
	 * utm_source to ads and utm_medium to cpc, sets unknownParameters and makes others "junk:".
	 * For "a=b=c" only "b" is kept.
	 */
	public void recordReferrerIntent(Context context, Intent intent,
			Intent modifiedIntent, Editor editor, String referrerString) {

		String[] keyVal = null;
		Map<String, String> sourceDetails = new HashMap<String, String>();
		boolean unknownParameters = false;
		String others = "";
		try {
			String[] apiDataInfo = referrerString.split("&");

			for (String param : apiDataInfo) {
				keyVal = param.split("=");
				if (keyVal != null && keyVal.length > 1) {
					sourceDetails.put(keyVal[0], keyVal[1]);
				} else {
					unknownParameters = true;
					others = others + keyVal[0]+":";
				}
			}

		} catch (Exception e) {
			Log.d("Intent Receiver","Error in parsing referrel string");
		}

		// The Tapjoy relay runs before the utm values are stored, and the stored source is still
		// "tapjoy" from the original string.
		if (sourceDetails.get("utm_source").equals("tapjoy")) {
			recordAndSendTapjoyIntent(context, intent, modifiedIntent, editor,
					referrerString);
		}
		else if(sourceDetails.get("utm_source").equals("apps.facebook.com")){
			
			// For Facebook installs, a non-empty adgroup_id parameter replaces utm_campaign.
			String fbCampaign = sourceDetails.get("adgroup_id");
			if(fbCampaign!=null && fbCampaign.length()>0){
				
				sourceDetails.put("utm_campaign", fbCampaign);
			}
		}
		
		

		// Keys absent from the referrer yield null here, both in the editor and in the fields
		// below.
		editor.putString("utm_source", sourceDetails.get("utm_source"));
		editor.putString("utm_medium", sourceDetails.get("utm_medium"));
		editor.putString("utm_content", sourceDetails.get("utm_content"));
		editor.putString("utm_campaign", sourceDetails.get("utm_campaign"));

		utmSource = sourceDetails.get("utm_source");
		utmCampaign = sourceDetails.get("utm_campaign");
		utmContent = sourceDetails.get("utm_content");
		utmMedium = sourceDetails.get("utm_medium");
		Log.d("Intent Receiver","Received referrer intent");

		if (unknownParameters) {
			editor.putString("intent_exception",
					"Unknown parameters while parsing admob/adwords intent : \n"+others);
		}

		editor.commit();

	}

	/**
	 * Tapjoy receives the intent before the rewrite, so it sees the original referrer. The rewrite
	 * then escapes the whole referrer into one utm_medium value. For example,
	 * "utm_source=tapjoy&x=1" becomes
	 * "utm_source=tapjoy&utm_campaign=tapjoy&utm_medium=utm_source__EQ__tapjoy__AND__x__EQ__1".
	 */
	public void recordAndSendTapjoyIntent(Context context, Intent intent,
			Intent modifiedIntent, Editor editor, String referrerString) {

		try {
			TapjoyReferralTracker tapjoytracker = new TapjoyReferralTracker();
			tapjoytracker.onReceive(context, intent);
		} catch (Exception ex) {
			String message = "Error while relaying the intent to tapjoy : \n";
			message = message + Utilities.stackToString(ex);
			editor.putString("intent_exception", message);
		}

		if (referrerString != null) {

			// replace key/value delimiter with __EQ__ so that when the string is
			// parsed by tap joy, it remains as a value
			String modifierReferrerString = referrerString.replaceAll("=",
					"__EQ__").replaceAll("&", "__AND__");

			String tapjoyReferrer = "utm_source=tapjoy&utm_campaign=tapjoy&utm_medium="
					+ modifierReferrerString;

			modifiedIntent.putExtra(Constants.REFERRER_KEY, tapjoyReferrer);

		}

	}

}
