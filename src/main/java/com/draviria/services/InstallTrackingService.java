/*
 * Processes install-referrer intents on the IntentService worker thread and reports attribution to
 * the event server. onHandleIntent runs four steps in order: load build settings (which also set
 * the shared Constants.REFERRER_KEY), parse the referrer into the utm fields and the package's
 * private ".app_data" preferences, send an app install event, then send a Facebook install details
 * event. The instance fields carry state from the parsing step to both send steps. The Facebook
 * fields are set only by recordFacebookInstallDetails, which posts to the Graph API; otherwise
 * both events send their defaults.
 */
package com.draviria.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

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
	 * Starts as unknown, unlike the receiver's organic, so a run that finds no referrer reports
	 * unknown.
	 */
	String utmSource = "unknown";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";
	String baseServerUrl = "http://qa.server.example/at/";
    String eventServerUrl = "http://qa.server.example/at//clientevents";
	boolean googleAppStore = false;
	boolean sendAppsData = false;
	
	/**
	 * Facebook attribution state. recordFacebookInstallDetails fills it, and both send methods
	 * forward it unchanged. fbResponseCode stays 0 and isFbApiCallMade stays false until a Graph
	 * API call returns.
	 */
	String fbAttributionId = "";
    String fbAPIUrl = "";
    String fbResponseStr = "";
    String fbAccessToken = "";
    String fbAppKey = "";
    String fbEvent = "MOBILE_APP_INSTALL";
    boolean isFBInstall = false;
    boolean isFbApiCallMade = false;
    
     String fbCampaign;
     String fbMedium;
     int fbResponseCode;
     String fbResponse;
     
    
	
	/**
	 * The name passed to super names the IntentService worker thread.
	 */
	public InstallTrackingService() {

		super("InstallTrackingService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		context = getApplicationContext();
		// Processes the received intent with any referral tracking data inside.
		// 1. Relays Tapjoy referrals to Tapjoy.
		// 2. Extracts the Tracking Data itself.
		initEnvConfig(context);
		// Both send steps follow parsing because they read the utm fields it sets.
		processAndModifyIntent(context, intent);
		sendAppInstallEvent(context);
		
		// Runs after the install event with the same fields plus fbResponse.
		sendFBAppInstallDetailsEvent(context);
		
	}


	/**
	 * Loads only the settings this service reads. It must precede processing, since the referrer
	 * is looked up under the key set here.
	 */
	private void initEnvConfig(Context context) {
		BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties",context);
	    baseServerUrl = buildEnvHelper.getServerBaseUrl();
	    eventServerUrl = baseServerUrl+"/clientevents?" + IntlUtils.getLocaleExt();
	    Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
	    googleAppStore = buildEnvHelper.isGoogleBuild();
	    sendAppsData = buildEnvHelper.sendAppsDataEnabled();
	}	
	


	/**
	 * Unlike the receiver, this parses every non-null referrer, whatever its prefix.
	 */
	public Intent processAndModifyIntent(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName()
				+ ".app_data", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		Intent modifiedIntent = intent;
		// Starts empty, not null. If the extras lookup throws before assignment, the fallback
		// below still runs, finds no network name in "", and leaves utm_source as "unknown".
		String referrerString = "";
		try {
			
			Bundle extras = intent.getExtras();
			recordRawIntentExtras(extras, editor);
			editor.commit();
			referrerString = extras.getString(Constants.REFERRER_KEY);
			
			
			if (referrerString != null) {

				try {
					
						recordReferrerIntent(context, intent, modifiedIntent,
								editor, referrerString);
					
				} catch (Exception ex) {
					
					utmSource = "unknown";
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
							

					editor.putString("utm_source", "unknown");
					editor.putString("intent_exception", bundleContent.toString());
					editor.commit();

				}

			}
		} catch (Exception ex) {
			// Reset so the fallback below sees an unknown source after any failure.
			utmSource = "unknown";
			String message = "Received intent but could not parse :"
					+ Constants.REFERRER_KEY;
			message = message + "\nException stacktrace : \n" + Utilities.stackToString(ex);

			editor.putString("utm_source", "unknown");
			editor.putString("intent_exception", message);

			editor.commit();
		}
		
		// Guards the case-insensitive comparison below against a null source.
		if(utmSource == null) {
		   utmSource = "unknown";
		}
		
		 // Tags an unknown source with a recognized network name. For example, referrer "x=FooNet"
		 // and an array entry "foonet" give "unknown_foonet". A missing referrer extra leaves
		 // referrerString null and skips this.
		 if("unknown".equalsIgnoreCase(utmSource) && referrerString != null) {
	        	utmSource = "unknown"+getKnownSourceFromReferrer( referrerString);
				editor.putString("utm_source", utmSource);
				editor.commit();
			}
		return modifiedIntent;
	}
	
	
	/**
	 * Returns "_" plus the first lowercased entry of Constants.adnetworkArr found in the
	 * lowercased referrer. It returns "" when nothing matches or anything throws. The array order
	 * decides which match wins.
	 */
	private String getKnownSourceFromReferrer(String referrerString) {
		String knownSourceFromReferrer = new String("");
		try
		{
			referrerString = referrerString.toLowerCase();
			for(String knownSource : Constants.adnetworkArr) {
				knownSource =  knownSource.toLowerCase();
				if(referrerString.contains(knownSource)) {
					knownSourceFromReferrer = "_"+knownSource;
					break;
				}
			}
		} catch(Exception e) {
			
		}
		return knownSourceFromReferrer;
	}
	
	/**
	 * Same dump format as the receiver's. utm_other is put here, and processAndModifyIntent
	 * commits it right after.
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
	 * Same parsing as the receiver's, but utm_source is lowercased and there is no Facebook
	 * adgroup_id rule.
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
				// "a=b=c" keeps only "b". A part without "=", such as "flag", is added to others
				// as "flag:" and marks unknownParameters.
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

		// This compares the raw, not yet lowercased, value.
		if (sourceDetails.get("utm_source").equals("tapjoy")) {
			recordAndSendTapjoyIntent(context, intent, modifiedIntent, editor,
					referrerString);
		}
		

		// Stored lowercased, e.g. "Ads" becomes "ads", and the field below gets the same value.
		editor.putString("utm_source", sourceDetails.get("utm_source").toLowerCase());
		editor.putString("utm_medium", sourceDetails.get("utm_medium"));
		editor.putString("utm_content", sourceDetails.get("utm_content"));
		editor.putString("utm_campaign", sourceDetails.get("utm_campaign"));

		utmSource = sourceDetails.get("utm_source").toLowerCase();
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
	 * Tapjoy receives the intent before the rewrite, so it sees the original referrer. The
	 * referrer is then escaped into one utm_medium value. For example, "utm_source=tapjoy&x=1"
	 * becomes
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
	
	/**
	 * Posts the device's attribution ID with the app token and MOBILE_APP_INSTALL event to the
	 * Graph API, records the status code and body, and adopts Facebook attribution when the reply
	 * says the install came from Facebook. Preference values are put on the given editor but not
	 * committed; the caller must commit.
	 */
	public void recordFacebookInstallDetails(Context context,Editor editor){
		
		DefaultHttpClient httpclient = null;
		try {
			         
			         
			         fbAttributionId = FacebookUtility.getAttributionId(context.getContentResolver());
			         BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties",context);
			         fbAccessToken = buildEnvHelper.getEnvProperty("facebook_app_token");
			         fbAppKey = buildEnvHelper.getEnvProperty("facebook_app_key");
			         // The endpoint is the app's activities edge, built from facebook_app_key.
			         fbAPIUrl = "https://graph.facebook.com/" + fbAppKey + "/activities/";
			         
			         httpclient = new DefaultHttpClient();
			         HttpPost httpPostRequest = new HttpPost(fbAPIUrl);
			        
			         
			         List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			         Log.d("FACEBOOK INSTALL", "app_key:: " + fbAppKey + "  attribution:: " + fbAttributionId);
			         formParams.add(new BasicNameValuePair("access_token", fbAccessToken));
			         formParams.add(new BasicNameValuePair("event", fbEvent));
			         formParams.add(new BasicNameValuePair("attribution", fbAttributionId));
			         
			         UrlEncodedFormEntity pEntity=new UrlEncodedFormEntity(formParams);
			         httpPostRequest.setEntity(pEntity);
			         
			         HttpResponse response = httpclient.execute(httpPostRequest);
			         // Set as soon as execute returns, so true means a response arrived, whatever
			         // its status code.
			         isFbApiCallMade = true;
			         HttpEntity entity = response.getEntity();
			         fbResponseCode = response.getStatusLine().getStatusCode();
			         Log.d("FACEBOOK INSTALL", "responseCode:: " + fbResponseCode);
			         if (entity != null)
			         {
			        	 InputStream instream = entity.getContent();
			        	 fbResponse = convertStreamToString(instream);

			        	 instream.close();
			        	 Log.d("FACEBOOK INSTALL", "response:: " + fbResponse);
			        	 
			        	 if(fbResponse!= null){
			        	   // A body equal to "true" is skipped; any other body is parsed as JSON.
			        	   if(!fbResponse.equalsIgnoreCase("true")){	 
			                   JSONObject responseJson = new JSONObject(fbResponse);
			                   // Only is_fb true changes attribution: campaign_id becomes the
			                   // campaign, adgroup_id the medium, and apps.facebook.com the
			                   // source. These are also copied to fbCampaign and fbMedium for the
			                   // events.
			                   if(responseJson.has("is_fb")){
			                	   if(responseJson.getBoolean("is_fb")){
			                		   isFBInstall = true;
			                	   utmCampaign = responseJson.getString("campaign_id");
					        	   utmMedium = responseJson.getString("adgroup_id");
					        	   utmSource = "apps.facebook.com";
					        	   
					        	   //storing values in preferences
					        	   editor.putString("utm_source", utmSource);
			      				editor.putString("utm_medium", utmMedium);
			      				editor.putString("utm_campaign", utmCampaign);
			      				fbCampaign = utmCampaign;
			      				fbMedium = utmMedium;
			                	   }
			                   }
			        	 }
			        	 }
			        	 else{
			        		 
			        		 fbResponse = "Response is null";
			        		
			        	 }

			         }
			         else
			         {
			        	 fbResponse = "Response entity is null";
			                 Log.d("FACEBOOK INSTALL", "Bad Response Code, in postThroughURL for URL");
			         }

			        
			    } catch (Exception e) {
			    	 // Stores the stack trace as fbResponse, so the details event carries the
			    	 // failure.
			    	 fbResponse = Utilities.stackToString(e);
					e.printStackTrace();
				} finally {
					if (httpclient != null) {
						// Shutting down the connection manager releases the client's connections
						// on both success and failure.
						httpclient.getConnectionManager().shutdown();
					}
				}
		
		
		
	}
	/**
	 * Sends the utm values and Facebook fields as an app install event. Exceptions are logged and
	 * not rethrown, so onHandleIntent still goes on to the Facebook details event.
	 */
	public void sendAppInstallEvent(Context context) {
     	/**
     	 * sending install event to the server
     	 */
        try {
            EventManager.init();
            EventManager.logAppInstallEvent(context,eventServerUrl,utmSource,
                    utmCampaign,utmMedium,utmContent,utmOther,
                    fbAttributionId,fbAPIUrl,fbAccessToken,fbAppKey,fbEvent,isFBInstall,fbCampaign,fbMedium,
                    isFbApiCallMade,fbResponseCode);
        	
        } catch (Exception ex) {
            Log.e("KiwiIntentReceiver","Error while sending app_install event to the server",ex);
        }

    }
	/**
	 * Sends the same values plus fbResponse as a separate Facebook install details event to the
	 * same eventServerUrl. Failures are only logged.
	 */
	public void sendFBAppInstallDetailsEvent(Context context) {
     	/**
     	 * sending install event to the server
     	 */
        try {
            EventManager.init();
            EventManager.logFBAppInstallDetailsEvent(context,eventServerUrl,utmSource,
                    utmCampaign,utmMedium,utmContent,utmOther,
                    fbAttributionId,fbAPIUrl,fbAccessToken,fbAppKey,fbEvent,isFBInstall,fbCampaign,fbMedium,
                    isFbApiCallMade,fbResponseCode,fbResponse);
        	
        } catch (Exception ex) {
            Log.e("KiwiIntentReceiver","Error while sending app_install event to the server",ex);
        }

    }
	
	
	/**
	 * A body "a\nb" yields "a\nb\n". If a read fails midway, the text gathered so far is returned.
	 */
	private static String convertStreamToString(InputStream is) {
	    /*
	     * Reads the stream line by line, appending a newline after each
	     * line, and closes the stream when done.
	     */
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
