/*
 * Asks the Graph API whether this install came from an ad campaign. The device's attribution id is
 * read from the installed Facebook app's content provider, and the app key and access token come
 * from BuildEnvHelper's store- and environment-scoped keys. All three are posted as an install
 * event and the text reply is parsed as JSON. getFacebookCampaign and getFacebookInstallDetails
 * send the same request and differ only in returning the campaign id or the whole reply; both turn
 * every caught failure into null.
 */
package com.draviria.social.facebook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draviria.util.BuildEnvHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FacebookUtility {

    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    /**
     * Returns the "aid" column of the first row, or null when the query gives no cursor or no
     * rows; the cursor is closed on both paths.
     */
    public static String getAttributionId(ContentResolver contentResolver) {
        String[] projection = { ATTRIBUTION_ID_COLUMN_NAME };
        Cursor c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        String attributionId = null;
        if (c != null && c.moveToFirst()) {
            attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        }
        if (c != null) {
            c.close();
        }
        return attributionId;
    }


    public static String getFacebookCampaign(final Context context) {

        try {
            String attributionId = getAttributionId( context.getContentResolver() );

            // The token and key come from "<store>.<env>." keys such as
            // "google.prod.facebook_app_key"; getEnvProperty has no unscoped fallback.
            BuildEnvHelper helper = new BuildEnvHelper("data/buildenv.properties", context);

            String access_token = helper.getEnvProperty(BuildEnvHelper.BUILD_ENV_FACEBOOK_APP_TOKEN);
            String app_key = helper.getEnvProperty(BuildEnvHelper.BUILD_ENV_FACEBOOK_APP_KEY);

            String urlStr =  "https://graph.facebook.com/" + app_key  + "/activities/";


            DefaultHttpClient httpclient=new DefaultHttpClient();
            HttpPost httpPostRequest=new HttpPost(urlStr);
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            com.draviria.Log.Log.d("FACEBOOK CAMPAIGN","app_key:: "+app_key+"  attribution:: "+attributionId);
            formParams.add(new BasicNameValuePair("access_token", access_token));
            formParams.add(new BasicNameValuePair("event", "MOBILE_APP_INSTALL"));
            formParams.add(new BasicNameValuePair("attribution", attributionId));

            UrlEncodedFormEntity pEntity=new UrlEncodedFormEntity(formParams);


            httpPostRequest.setEntity(pEntity);
            HttpResponse response = httpclient.execute(httpPostRequest);
            HttpEntity entity = response.getEntity();
            // The status code is only logged; the branch below depends on whether an entity came
            // back, not on this code.
            int responseCode = response.getStatusLine().getStatusCode();

            com.draviria.Log.Log.d("FACEBOOK CAMPAIGN","responseCode:: "+responseCode);

            if (entity != null) {


                InputStream instream = entity.getContent();
                String resultString= convertStreamToString(instream);
                instream.close();

                com.draviria.Log.Log.d("FACEBOOK CAMPAIGN","response:: "+resultString);

                // A body other than "true" is parsed as a JSON object; a missing "is_fb" or
                // "campaign_id" key throws into the catch and yields null, and is_fb false also
                // yields null.
                if(resultString != null && !resultString.equalsIgnoreCase("true")) {
                    JSONObject returnJson = new JSONObject(resultString);    //Convert resultString to json obj
                    boolean isFB = returnJson.getBoolean("is_fb");                          //verifying if from FB campaign
                    if(isFB)
                        return returnJson.getString("campaign_id");                         // return campaign ID
                }

            } else {
                com.draviria.Log.Log.d("FACEBOOK CAMPAIGN","Bad Response Code, in postThroughURL for URL");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Sends the same request as getFacebookCampaign but returns the whole parsed reply when it
     * reports is_fb true, else null, so callers can read fields beyond the campaign id.
     */
    public static JSONObject getFacebookInstallDetails(final Context context) {

        try {
            String attributionId = getAttributionId( context.getContentResolver() );

            BuildEnvHelper helper = new BuildEnvHelper("data/buildenv.properties", context);

            String access_token = helper.getEnvProperty(BuildEnvHelper.BUILD_ENV_FACEBOOK_APP_TOKEN);
            String app_key = helper.getEnvProperty(BuildEnvHelper.BUILD_ENV_FACEBOOK_APP_KEY);

            String urlStr =  "https://graph.facebook.com/" + app_key  + "/activities/";


            DefaultHttpClient httpclient=new DefaultHttpClient();
            HttpPost httpPostRequest=new HttpPost(urlStr);
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            com.draviria.Log.Log.d("FACEBOOK INSTALL","app_key:: "+app_key+"  attribution:: "+attributionId);
            formParams.add(new BasicNameValuePair("access_token", access_token));
            formParams.add(new BasicNameValuePair("event", "MOBILE_APP_INSTALL"));
            formParams.add(new BasicNameValuePair("attribution", attributionId));

            UrlEncodedFormEntity pEntity=new UrlEncodedFormEntity(formParams);


            httpPostRequest.setEntity(pEntity);
            HttpResponse response = httpclient.execute(httpPostRequest);
            HttpEntity entity = response.getEntity();
            int responseCode = response.getStatusLine().getStatusCode();

            com.draviria.Log.Log.d("FACEBOOK INSTALL","responseCode:: "+responseCode);

            if (entity != null) {


                InputStream instream = entity.getContent();
                String resultString= convertStreamToString(instream);
                instream.close();

                com.draviria.Log.Log.d("FACEBOOK INSTALL","response:: "+resultString);

                if(resultString != null && !resultString.equalsIgnoreCase("true")) {
                    JSONObject returnJson = new JSONObject(resultString);    //Convert resultString to json obj
                    boolean isFB = returnJson.getBoolean("is_fb");                          //verifying if from FB campaign
                    if(isFB)
                        return returnJson;
                }

            } else {
                com.draviria.Log.Log.d("FACEBOOK INSTALL","Bad Response Code, in postThroughURL for URL");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads line by line and appends "\n" after each line, so a one-line reply "x" comes back as
     * "x\n". An IOException mid-read returns what was read so far. The stream is closed in
     * finally, so the callers' own close afterwards is a second close.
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
