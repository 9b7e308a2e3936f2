/*
 * Handles an install-referrer intent on the IntentService worker thread. It loads environment
 * settings, parses the referrer into campaign fields, reports the install to the event server
 * twice, and hands the intent on to another install tracker. onHandleIntent fixes the order:
 * initEnvConfig runs first because it sets the referrer key and event URL that later steps read.
 * processAndModifyIntent runs before the two send methods because they read the fields it and its
 * helpers fill. Those fields are instance state shared across the methods, and SharedPreferences
 * named after the package plus ".app_data" keep a copy of the parsed values and of any parse
 * error.
 */
package com.draviria.animaltown.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fiksu.asotracking.InstallTracking;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.social.facebook.FacebookUtility;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.tapjoy.TapjoyReferralTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InstallTrackingService extends IntentService {

	private static final String TAG = InstallTrackingService.class.getName();

	private Context context;
	/**
	 * Starts as "unknown" and stays so unless a referrer parses; processAndModifyIntent may append
	 * a matched ad-network suffix.
	 */
	String utmSource = "unknown";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";

	/**
	 * Both are overwritten by initEnvConfig before any event is sent.
	 */
	String baseServerUrl = "http://qa.example/at/";
	String eventServerUrl = "http://qa.example/at//clientevents";

	boolean googleAppStore = false;
	boolean sendAppsData = false;
	/**
	 * Only recordFacebookInstallDetails sets the attribution, URL, token, app key, response and
	 * API-call fields; otherwise the events carry the initial values.
	 */
	String fbAttributionId = "";
	String fbAPIUrl = "";
	String fbResponseStr = "";
	String fbAccessToken = "";
	String fbAppKey = "";
	String fbEvent = "MOBILE_APP_INSTALL";
	boolean isFBInstall = false;
	String fbCampaign;
	String fbMedium;
	boolean isFbApiCallMade = false;
	String fbResponse;
	int fbResponseCode;

	public InstallTrackingService() {
		super("InstallTrackingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Processing The Intent Happens Here
		context = getApplicationContext();
		initEnvConfig(context);
		// The returned intent is the same object as intent, with its referrer extra rewritten for
		// Tapjoy installs, and it is what the final tracker receives.
		Intent modifiedIntent = processAndModifyIntent(context, intent);
		// Each send method catches its own errors, so a failed send does not stop the next step.
		sendAppInstallEvent(context);
		sendFBAppInstallDetailsEvent(context);
		InstallTracking fiksuAnalyticsReceiver = new InstallTracking();
        fiksuAnalyticsReceiver.onReceive(context, modifiedIntent);
	}

	private void initEnvConfig(Context context) {
		BuildEnvHelper buildEnvHelper = new BuildEnvHelper(
				"data/buildenv.properties", context);
		baseServerUrl = buildEnvHelper.getServerBaseUrl();
		// The event URL is the server base plus the clientevents path and a locale query suffix.
		eventServerUrl = baseServerUrl + "/clientevents?"
				+ IntlUtils.getLocaleExt();
		// Sets a global constant that processAndModifyIntent uses as the extras key holding the
		// referrer.
		Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
		googleAppStore = buildEnvHelper.isGoogleBuild();
		sendAppsData = buildEnvHelper.sendAppsDataEnabled();

	}
	
	/**
	 * Records the raw extras, parses the referrer and makes sure utmSource is non-null. When the
	 * source stays "unknown", any recognized ad-network name is appended to it. Parse failures are
	 * saved under intent_exception instead of being thrown.
	 */
	public Intent processAndModifyIntent(Context context, Intent intent) {
		// Checking Installation Referrer Here
		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName() + ".app_data",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only a reference, so changes made through modifiedIntent also change intent.
		Intent modifiedIntent = intent;
		String referrerString = "";
		try {
			Bundle extras = intent.getExtras();
			// Runs before the referrer lookup, so the raw extras are stored even when parsing
			// fails.
			recordRawIntentExtras(extras, editor);
			// A null Bundle throws here into the outer catch; a missing key leaves referrerString
			// null and skips parsing.
			referrerString = extras.getString(Constants.REFERRER_KEY);
			if (referrerString != null) {
			    try {
				recordReferrerIntent(context, intent, modifiedIntent, editor,
						referrerString);
			    }catch(Exception ex){
				utmSource = "unknown";
				String bundleData = "INTENT RECEIVED: ";
				if (extras != null) {
					for (String key : extras.keySet()) {
						bundleData += key + ":" + extras.getString(key) + "__";
					}
					bundleData += "\n Exception stacktrace: \n"
							+ Utilities.stackToString(ex);
				}
				editor.putString("utm_source", "unknown");
				editor.putString("intent_exception", bundleData);
				editor.commit();
			    }
			}
		} catch (Exception ex) {
			// referrerString keeps its empty initial value when the failure came before the
			// lookup.
			utmSource = "unknown";
			String message = "Received intent but could not parse :"
					+ Constants.REFERRER_KEY;
			message += "\nException stacktrace : \n"
					+ Utilities.stackToString(ex);
			editor.putString("utm_source", "unknown");
			editor.putString("intent_exception", message);
			editor.commit();
		}
	    
		// "unknown".equalsIgnoreCase(null) is false, so a null source is turned into "unknown"
		// first for the fallback below to apply.
		if(utmSource == null){
			utmSource = "unknown";
		}
		
		//Applying changes to unknown sources
		if ("unknown".equalsIgnoreCase(utmSource) && referrerString != null) {
			utmSource = "unknown" + getKnownSourceFromReferrer(referrerString);
			editor.putString("utm_source", utmSource);
			editor.commit();
		}
		return modifiedIntent;
	}
	
	/**
	 * Returns "_" plus the first entry of Constants.adnetworkArr found in the lowercased referrer.
	 * If nothing matches or anything throws, it returns an empty string; the array order decides
	 * which name wins.
	 */
	private String getKnownSourceFromReferrer(String referrerString) {
		String knownSourceFromReferrer = "";
		try {
			String s = referrerString.toLowerCase();
			for (String knownSource : Constants.adnetworkArr) {
				knownSource = knownSource.toLowerCase();
				if (s.contains(knownSource)) {
					knownSourceFromReferrer = '_' + knownSource;
					return knownSourceFromReferrer;
				}
			}
			return knownSourceFromReferrer;
		} catch (Exception e) {
			return knownSourceFromReferrer;
		}
	}
	
	/**
	 * Joins every extra with a non-null key into "key:value__" pairs, with values read through
	 * getString, so extras {a="1"} give "a:1__". The result is saved as utm_other and kept in
	 * utmOther; no extras give an empty string.
	 */
	private void recordRawIntentExtras(Bundle extras, SharedPreferences.Editor editor) {
		String bundleData = "";
		if (extras != null) {
			for (String key : extras.keySet()) {
				if(key != null){
					bundleData += key + ":" + extras.getString(key) + "__";
				}
			}
		}
		editor.putString("utm_other", bundleData);
		editor.commit();
		utmOther = bundleData;
	}

	/**
	 * Splits the referrer on "&" and each part on "=", keeping the first two pieces as key and
	 * value. "utm_source=X&utm_medium=cpc&junk" yields source x and medium cpc, and records
	 * "junk:" as an unknown parameter. A referrer without utm_source throws at the lookup below,
	 * and the caller's handler records it as unknown.
	 */
	public void recordReferrerIntent(Context context, Intent intent,
			Intent modifiedIntent, SharedPreferences.Editor editor,
			String referrerString) {
		Map<String, String> sourceDetails = new HashMap<String, String>();
		boolean unknownParameters = false;
		String others = "";
		try {
			String[] parts = referrerString.split("&");
			for (String s : parts) {
				String[] pair = s.split("=");
				if (pair != null && pair.length > 1){
					sourceDetails.put(pair[0], pair[1]);
				} else {
					unknownParameters = true;
					others += pair[0] + ":";
				}
			}
		} catch (Exception e) {
			Log.d("Intent Receiver",
					"Error in parsing referrel string");
		}

		// Compared before lowercasing, so only an exact lowercase "tapjoy" is relayed.
		if (sourceDetails.get("utm_source").equals("tapjoy")) {
			recordAndSendTapjoyIntent(context, intent, modifiedIntent,
					editor, referrerString);
		} 
		// Only the source is lowercased; medium, content and campaign are stored as given and are
		// null when absent.
		editor.putString("utm_source", sourceDetails.get("utm_source")
				.toLowerCase());
		editor.putString("utm_medium", sourceDetails.get("utm_medium"));
		editor.putString("utm_content", sourceDetails.get("utm_content"));
		editor.putString("utm_campaign", sourceDetails.get("utm_campaign"));
		utmSource = sourceDetails.get("utm_source").toLowerCase();
		utmCampaign = sourceDetails.get("utm_campaign");
		utmContent =  sourceDetails.get("utm_content");
		utmMedium = sourceDetails.get("utm_medium");
	
		Log.d("Intent Receiver", "Received referrer intent");
		if (unknownParameters) {
			editor.putString("intent_exception",
					"Unknown parameters while parsing admob/adwords intent : \n"
							+ others);
		}
		editor.commit();
	}

	/**
	 * Relays the intent to the Tapjoy tracker, then rewrites the referrer on modifiedIntent so the
	 * original string survives as utm_medium, with "=" as __EQ__ and "&" as __AND__. For
	 * "utm_source=tapjoy&a=1" the new referrer is
	 * "utm_source=tapjoy&utm_campaign=tapjoy&utm_medium=utm_source__EQ__tapjoy__AND__a__EQ__1".
	 */
	public void recordAndSendTapjoyIntent(Context context, Intent intent,
			Intent modifiedIntent, SharedPreferences.Editor editor,
			String referrerString) {
	    try{
		// Information sent to Tapjoy and not saved by us.
		TapjoyReferralTracker tapjoyTracker;
		tapjoyTracker = new TapjoyReferralTracker();
		tapjoyTracker.onReceive(context, intent);
	    }catch(Exception ex){
		String message = "Error while relaying the intent to tapjoy : \n";
		message += Utilities.stackToString(ex);
		// Not committed here; recordReferrerIntent commits the editor after this returns.
		editor.putString("intent_exception", message);
	    }
	    if(referrerString!= null){
		String modifierReferrerString = referrerString.replaceAll("=",
				"__EQ__").replaceAll("&", "__AND__");
		String tapjoyReferrer = "utm_source=tapjoy&utm_campaign=tapjoy&utm_medium="
				+ modifierReferrerString;
		modifiedIntent.putExtra(Constants.REFERRER_KEY, tapjoyReferrer);
	    }
	}

	/**
	 * Posts an install event with the device's attribution id to the Graph API activities endpoint
	 * of the configured app key. If the response JSON has is_fb set to true, its values replace
	 * source, campaign and medium, and isFBInstall is set. The editor is written but not committed
	 * here. fbResponse ends up holding the response text, a short note or a stack trace, which
	 * sendFBAppInstallDetailsEvent reports.
	 */
	public void recordFacebookInstallDetails(Context context,
			SharedPreferences.Editor editor) {

		DefaultHttpClient httpclient = null;
		try {
			fbAttributionId = FacebookUtility.getAttributionId(context
					.getContentResolver());
			BuildEnvHelper buildEnvHelper = new BuildEnvHelper(
					"data/buildenv.properties", context);
			fbAccessToken = buildEnvHelper.getEnvProperty("facebook_app_token");
			fbAppKey = buildEnvHelper.getEnvProperty("facebook_app_key");
			fbAPIUrl = "https://graph.facebook.com/" + fbAppKey + "/activities/";
			httpclient = new DefaultHttpClient();
			HttpPost httpPostRequest = new HttpPost(fbAPIUrl);

			// Add data
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();

			Log.d("FACEBOOK INSTALL", "app_key:: " + fbAppKey
					+ "  attribution:: " + fbAttributionId);
			formParams.add(new BasicNameValuePair("access_token", fbAccessToken));
			formParams.add(new BasicNameValuePair("event", fbEvent));
			formParams.add(new BasicNameValuePair("attribution", fbAttributionId));

			UrlEncodedFormEntity pEntity = new UrlEncodedFormEntity(formParams);
			httpPostRequest.setEntity(pEntity);

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httpPostRequest);
			// Set only once execute returns, so it tells a request that reached the server from
			// one that failed before sending.
			isFbApiCallMade = true;
			HttpEntity entity = response.getEntity();
			fbResponseCode = response.getStatusLine().getStatusCode();
			Log.d("FACEBOOK INSTALL", "responseCode:: " + fbResponseCode);
			if (entity != null) {

				// Read the contents of the entity as a String.
				InputStream inputStream = entity.getContent();
				// convertStreamToString adds a newline after every line it reads.
				fbResponse = convertStreamToString(inputStream);
				inputStream.close();

				Log.d("FACEBOOK INSTALL", "response:: " + fbResponse);

				if (fbResponse != null) {

					if (!fbResponse.equalsIgnoreCase("true")) {
						// Convert to JSON here.
						JSONObject responseJson = new JSONObject(fbResponse);
						if (responseJson.has("is_fb")
								&& responseJson.getBoolean("is_fb")) {
							isFBInstall = true;
							// campaign_id becomes the campaign and adgroup_id the medium, both
							// kept in the fb fields as well.
							utmCampaign = responseJson
									.getString("campaign_id");
							utmMedium = responseJson.getString("adgroup_id");
							utmSource = "apps.facebook.com";
							editor.putString("utm_source",
									utmSource);
							editor.putString("utm_medium",
									utmMedium);
							editor.putString("utm_campaign",
									utmCampaign);
							fbCampaign = utmCampaign;
							fbMedium = utmMedium;
						}
					}

				} else {
					fbResponse = "Response is null";
				}
			} else {
				fbResponse = "Response entity is null";
				Log.d("FACEBOOK INSTALL",
						"Bad Response Code, in postThroughURL for URL");
			}

		} catch (Exception e) {
			fbResponse = Utilities.stackToString(e);
			e.printStackTrace();
		} finally {
			// Shuts the connection manager down on every path once a client was created.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}


	/**
	 * Sends the utm fields, the raw extras and every Facebook field except the response text;
	 * errors are only logged.
	 */
	public void sendAppInstallEvent(Context context) {
		try {
			EventManager.init();
			EventManager.logAppInstallEvent(context, eventServerUrl, utmSource,
					utmCampaign, utmMedium, utmContent, utmOther, fbAttributionId, fbAPIUrl,
					fbAccessToken, fbAppKey, fbEvent, isFBInstall, fbCampaign,
					fbMedium, isFbApiCallMade, fbResponseCode);
		} catch (Exception ex) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", ex);
		}
	}
	
	/**
	 * Same payload as sendAppInstallEvent plus fbResponse.
	 */
	public void sendFBAppInstallDetailsEvent(Context context) {
		try {
			EventManager.init();
			EventManager.logFBAppInstallDetailsEvent(context, eventServerUrl, utmSource,
					utmCampaign, utmMedium, utmContent, utmOther, fbAttributionId, fbAPIUrl,
					fbAccessToken, fbAppKey, fbEvent, isFBInstall, fbCampaign,
					fbMedium, isFbApiCallMade, fbResponseCode, fbResponse);
		} catch (Exception ex) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", ex);
		}
	}
	
	/**
	 * Reads the stream line by line and adds a newline after each, so lines "a" and "b" give "a",
	 * newline, "b", newline. On IOException it returns what was read so far, and it closes the
	 * stream in every case.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}	
}
