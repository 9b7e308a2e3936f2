/*
 * Static helpers for a cross-promotion feature: HTTP GETs with retries, run blocking or in the
 * background, plus device and account identifiers, package checks, screen size and a shared JSON
 * game-state file. handleThirdPartyAppInstall ties most of them together. It finds the ad for an
 * installed package, gathers stored or device-derived identifiers, builds a query string with enc,
 * and sends it through readAsyncFromUrl, which discards the response. writeGameStateJsonData
 * writes the file in this package, and getGameStateJsonData reads a file of the same name through
 * another package's context.
 */
package com.draviria.xpromo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utility {
	
	/**
	 * Makes up to 3 attempts through the private overload; a final failure is logged and becomes
	 * null, so callers must handle a null response.
	 */
	public static String readFromUrl(String url) 
	{
		String responseText = null;
		try 
		{
			responseText = Utility.readFromUrl(url,3);
		} 
		catch (Exception e) {
			System.err.println("CENTRALXPROMO:: Exception in reading from url - " + url);
			e.printStackTrace();
		}
		return responseText;
	}
	
	public static String readAsyncFromUrl(String url)
	{
		try
		{
			// The task drops the response, so this method always returns null and the caller never
			// learns whether the request succeeded.
			class Notifier extends AsyncTask<String, Void, String>
			{

				@Override
				protected String doInBackground(String... params)
				{
					Utility.readFromUrl(params[0]);
					return null;
				}
				
			}
			Notifier notify = new Notifier();
			notify.execute(url);
		}
		catch (Exception e) 
		{
			System.err.println("CENTRALXPROMO:: Exception in reading from url - " + url);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Retries by recursion: each failure releases resources and calls itself with numTries-1,
	 * rethrowing once one try is left. The timeout grows as tries run out: 60/3*1000 = 20000 ms,
	 * then 30000 ms, then 60000 ms. numTries must be at least 1, since it divides 60.
	 */
	private static String readFromUrl(String url,int numTries) throws Exception
	{
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try
		{
			URL aURL = new URL(url);
			connection = (HttpURLConnection) aURL.openConnection();
			connection.setConnectTimeout(60/numTries * 1000);
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// A non-200 status throws, and the catch below retries it like any other failure.
			if (connection.getResponseCode() != 200)
			{
			    throw new RuntimeException("Status Code not 200");
			}
			StringBuffer response = new StringBuffer("");

			String line;
			// Lines are joined without separators, so the body's line breaks are lost.
			while ((line = in.readLine()) != null)
			{
				response.append(line);
			}
			in.close();

			return response.toString();
		}
		catch (Exception e) 
		{
			// Resources are released before the recursive call so an attempt does not hold the
			// previous connection open; nulling them stops the finally block from closing them
			// again.
			if(in!=null)
			{
				try { in.close(); } catch (Exception ce) { }
				in = null;
			}
			if(connection!=null)
			{
				connection.disconnect();
				connection = null;
			}
			if(numTries > 1)
				return readFromUrl(url,numTries-1);
			else
				throw e;
		}
		finally
		{
			// On success the reader is already closed and the repeat close is swallowed; this is
			// where the connection is disconnected.
			if(in!=null)
			{
				try { in.close(); } catch (Exception ce) { }
			}
			if(connection!=null)
				connection.disconnect();
		}
	}

	private static String enc(String s) throws Exception
	{
		// Null becomes an empty parameter value rather than the text "null".
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
	
	public static String getPrimaryEmailAccount(Context ctx) 
	{
		AccountManager am = AccountManager.get(ctx);
		Account account = getAccount(am);
		if(account==null)
			return null;
		String email = account.name.replaceAll(" ", "_");
		return email;
	}
	
	/**
	 * Prefers the first account of type com.google, then the first account of any type, and
	 * returns null when the device has none.
	 */
	private static Account getAccount(AccountManager accountManager) 
	{
		Account account = null;
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if (accounts.length > 0) 
		{
			account = accounts[0];
		} 
		else 
		{
			accounts = accountManager.getAccounts();
			if (accounts.length > 0) 
			{
				account = accounts[0];
			}
		}
		return account;
	}
	
	public static String getDeviceId(Context ctx) 
	{

		TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tManager.getDeviceId();
		// Falls back to the Android ID, which getAndroidID has already encoded; encoding it again
		// changes nothing, because underscores are word characters.
		if(id==null)
		{
			String androidId = getAndroidID(ctx);
			id = oldEncodeForURL(androidId);
			return id;
		}
		else 
		{
			id = oldEncodeForURL(id);
		}
		return id;
	}
	
	public static String getAndroidID(Context ctx) 
	{
		String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidID == null) 
		{
			// The placeholder is returned unencoded; it holds only word characters anyway.
			return "unknown";
		}
		androidID = oldEncodeForURL(androidID);
		return androidID;
	}
	
	
	
	/**
	 * Replaces each non-word character (anything but letters, digits and underscore) with one
	 * underscore, so "35-12:ab" becomes "35_12_ab". The "_" replacement has no $ or backslash, so
	 * appendReplacement uses it literally. Null input throws from matcher.
	 */
	public static String oldEncodeForURL(String toBeEncoded) {
		Pattern pattern = Pattern.compile("\\W");
		Matcher matcher = pattern.matcher(toBeEncoded);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, "_");
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	public static void handleThirdPartyAppInstall(Context ctx, String packageName)
	{
		try
		{
			String sourceGameId = CrossPromoPreferences.getGameId(ctx);
			JSONObject adJsonObj = CrossPromoGame.getAdOfPackage(ctx, sourceGameId, packageName);
			if(adJsonObj != null)
			{
				String userId = CrossPromoPreferences.getValueForTheKey(ctx, sourceGameId, "user_id", null, null);
				String emailId = CrossPromoPreferences.getValueForTheKey(ctx, sourceGameId, "email_id", null, null);
				String deviceId = CrossPromoPreferences.getValueForTheKey(ctx, sourceGameId, "device_id", null, null);
				String payerFlag = CrossPromoPreferences.getValueForTheKey(ctx, sourceGameId, "payer_id", null, null);
				String level = CrossPromoPreferences.getValueForTheKey(ctx, sourceGameId, "level_id", null, null);
				String baseUrl = Config.getTfaBaseUrl(ctx);
				// getString throws if a key is missing; the catch below then ends the method
				// without sending a request.
				String dealId = adJsonObj.getString("id");
				String completeAction = adJsonObj.getString("complete_action");
				String params;
				// The full parameter set is used only when all three stored identifiers exist.
				// Otherwise the live email account and device id are used, and user id, payer flag
				// and level are left out.
				if(userId!=null && emailId!=null && deviceId!=null)
				{
					 params = "?"+"target_package_name="+enc(packageName)+"&deal_id="+enc(dealId)+"&action="+enc(completeAction)+
									"&target_game_id=21&source_user_id="+enc(userId)+"&email="+enc(emailId)+"&device_id="+enc(deviceId)+
									"&source_package_name="+enc(ctx.getPackageName())+"&source_game_id="+enc(sourceGameId)+
									"&payer_flag="+enc(payerFlag)+"&level="+enc(level);
				}
				else
				{
					 emailId = getPrimaryEmailAccount(ctx);
					 deviceId = getDeviceId(ctx);
					 params = "?"+"target_package_name="+enc(packageName)+"&deal_id="+enc(dealId)+"&action="+enc(completeAction)+
								"&target_game_id=21&email="+enc(emailId)+"&device_id="+enc(deviceId)+
								"&source_package_name="+enc(ctx.getPackageName())+"&source_game_id="+enc(sourceGameId);
				}
				System.out.println("CENTRALXPROMO- Params to handle third party installs" + params);
				String url = baseUrl + "/inxpkiwirewards/give_incentive_to_source"+params;
				// The response is discarded, so a failed incentive request goes unnoticed here.
				Utility.readAsyncFromUrl(url);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static String getGameStateJsonData(Object c, String sourceGameId)
	{
		Context ctx =  (Context)c;
		BufferedReader bufferedReader = null;
		String data = null;
		try 
		{
			// Reads the file from the package named by sourceGameId. If that package is missing or
			// its file cannot be opened, the exception is caught and null is returned; lines are
			// joined without newlines.
			FileInputStream fis = ctx.createPackageContext(sourceGameId, 0).openFileInput("game_state_file.json");	
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			bufferedReader = new BufferedReader(inputStreamReader);
			String readString = "";
			StringBuffer sb = new StringBuffer("");
			while((readString = bufferedReader.readLine())!=null) 
			{
				sb.append(readString);
			}
			data = sb.toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(bufferedReader!=null)
					bufferedReader.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public static boolean isPackageInstalled(Context ctx, String packageName) 
	{
		boolean isInstalled = false;
		try
		{
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			// A missing package makes getApplicationInfo throw, so the catch is the usual
			// not-installed path and it also logs.
			if(ai!=null)
				isInstalled = true;
		}
		catch(Exception e)
		{
			System.err.println("CENTRALXPROMO:: Exception in checking package installed - " + packageName);
			e.printStackTrace();
		}
		return isInstalled;
	}
	
	public static int deviceWidth(Context context)
	{
		// Pixels of the current display metrics, which follow the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int deviceHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Returns false if opening, writing, flushing or closing fails, including when data is null.
	 * openFileOutput without append mode replaces any earlier contents.
	 */
	public static boolean writeGameStateJsonData(Object c, String data)
	{
		Context ctx = (Context)c;
		boolean success = true;
		BufferedWriter bufferedWriter = null;
		try 
		{
			// World-readable so other packages can read it through getGameStateJsonData
			FileOutputStream fos = ctx.openFileOutput("game_state_file.json", Context.MODE_WORLD_READABLE);			
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			bufferedWriter = new BufferedWriter(osw);
			bufferedWriter.write(data);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			try 
			{
				if(bufferedWriter!=null)
				{
					// Flushing in finally is what moves buffered text into the file, so a failure
					// here also reports false.
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}
}
