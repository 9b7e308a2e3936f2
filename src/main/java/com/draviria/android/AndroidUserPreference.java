/*
 * Stores app settings in a private SharedPreferences file and caches device and app details, read
 * through Utilities, when an instance is built. getInstance keeps one shared instance and rebuilds
 * it when reinitialize is true and a context is given; on SDK below 9 it also switches every write
 * from apply to commit. put skips the editor when the stored value already matches, and reads
 * catch exceptions and return the caller's default. The advertising id, limit-tracking flag and
 * Play Services version are static fields filled by a background thread, which both the
 * constructor and getADID can start; getADID then waits for that thread to finish.
 */
package com.draviria.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.social.facebook.FacebookUtility;
import com.draviria.util.Config;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Random;
import java.util.Set;

public class AndroidUserPreference implements UserPreference {
	/**
	 * Used for every SharedPreferences access and for the advertising id and attribution lookups.
	 */
	private Context context;

	private String email;
	private String deviceId;
	private String appVersion;
	private String connectionDetails;
	private String packageName;
	private int sdkVersion;
	private String releaseVersion;
	private String deviceManufacturer;
	private String deviceModel;
	private String carrierName;
	private String androidId;
	/**
	 * Shared instance managed by getInstance; it is replaced with a new object, not refreshed,
	 * when reinitialize is true.
	 */
	private static AndroidUserPreference userPreference;
	private String countryCode;

	/*
	 * Advertising id and Google Play Services version info.
	 */
	private static String adid;
	private static boolean isLimitTrackEnabled;
	private static String googlePlaysServicesVersion;
	/**
	 * Volatile so the spin loop in getADID sees the write made on the fetch thread, along with the
	 * three values written before it.
	 */
	private static volatile boolean isAdIdInitialised = false;
	/**
	 * Checked and set under the class lock in initialiseAdidData, then cleared by the fetch
	 * thread, so at most one fetch thread runs at a time.
	 */
	private static boolean isAdIdInitialisationStarted = false;
	
	/**
	 * Static and read by every write method; getInstance sets it to false on SDK below 9, and
	 * nothing shown sets it back to true.
	 */
	public static boolean useApply = true;
	private final static Random rand = new Random();
	
	public AndroidUserPreference(Context context) {
		this.context = context;
		// The cached device details are filled before the fetch thread starts; that thread writes
		// only static fields.
		initializeUserPreferences(context);
		/**
		 * When Application Context becomes available, then get the ADID and if it has not yet been obtained then start fetching ADIDs
		 */
		initialiseAdidData(context);
	}
	
	/**
	 * Synchronized on the class so two callers cannot both build an instance. With a null context
	 * the current instance is returned unchanged, which is null if none was built yet.
	 */
	public synchronized static AndroidUserPreference getInstance(boolean reinitialize,Context context) {		
		if(userPreference==null||reinitialize) {
			if(context!=null) {
				userPreference= new AndroidUserPreference(context);
				// Editor.apply only exists from API 9, so older releases use the blocking commit.
				if (Build.VERSION.SDK_INT<9)
					useApply=false;
			}
		}		
		return userPreference;
	}
	
	@TargetApi(9)
	@Override
	public void put(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Reading first avoids a disk write when nothing changed. For example, stored "a" with
		// value "a" returns without writing, while an absent key gives null and always writes.
		String oldValue = settings.getString(key, null);
		if(oldValue == null || !oldValue.equals(value))
		{
			SharedPreferences.Editor editor = settings.edit();

			editor.putString(key, value);
			if(useApply)
				editor.apply();
			else
				editor.commit();	
			if (Config.DEBUG) {
				System.out.println("PREFERENCES Added String Pref Value for "+key+" : "+(value==null?"NULL":value));
			}
		}
	}

	@TargetApi(9)
	@Override
	public void put(String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// The contains check is needed because getBoolean's default of false would otherwise equal
		// a new false value, and an absent key would never be stored.
		if(settings.contains(key))
		{
			Boolean result = settings.getBoolean(key, false);
			if(result == value)
				return;

		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		if(useApply)
			editor.apply();
		else
			editor.commit();
		if (Config.DEBUG) {
			System.out.println("PREFERENCES Added Boolean Pref Value for "+key+" : "+value);
		}
	}
	
	@Override
	public String getString(String key, String defaultValue) {
		// Starts as the default so that an exception returns defaultValue.
		String result = defaultValue;
		try {
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			result = settings.getString(key, defaultValue);
			if (Config.DEBUG) {
				System.out.println("PREFERENCES Pref Value for "+key+" : "+(result==null?"NULL":result));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
    public String getString(String key) {
		return getString(key, null);
    }
    
	public boolean getBoolean(String key, boolean defaultValue) {
		boolean result = defaultValue;
		try {
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			result = settings.getBoolean(key, defaultValue);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean getBoolean(String key) {
		return getBoolean(key,false);
	}

	@Override
	public String getPrimaryEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public String getConnectionDetails() {
		// Spaces become underscores here and in the other device getters; this needs a non-null
		// cached value, or replace raises NullPointerException.
		return connectionDetails.replace(" ", "_");
	}

	public void setConnectionDetails(String connectionDetails) {
		this.connectionDetails = connectionDetails;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String getDeviceManufacturer() {
		return deviceManufacturer.replace(" ", "_");
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	@Override
	public String getDeviceModel() {
		return deviceModel.replace(" ", "_");
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public String getCarrierName() {
		return carrierName.replace(" ", "_");
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	@Override
	public String getReferrerDetails(String campaignName) {
		// campaignName is used as the preference key; when it is unset the result is "organic".
		return getString(campaignName, "organic").replace(" ", "_");
	}

	public String setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
		// Stores the argument but returns the platform release string from Build.
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getReleaseVersion() {
		return releaseVersion;
	}

	private void setCountry(String user_country) {
		// Saved persistently under a fixed key that getUserLocation reads back.
		put("kiwi_country_name_007", user_country);
	}

	@Override
	public String getUserLocation() {
		// The empty default makes an unset country come back as "".
		return getString("kiwi_country_name_007", "").replace(" ", "_");
	}
	
	@Override
	public int appMetricSampleSize() {
		return 10;
	}

	@Override
	public boolean clear() {
		try {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.clear();
		    // Uses commit rather than apply so the result can report whether the write succeeded;
		    // false is also returned on an exception.
		    return editor.commit();
	    }catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public Set<String> getStringSet(String arg0) {
		return null;
	}

	@Override
	public Set<String> getStringSet(String arg0, Set<String> arg1) {
		return null;
	}

	@Override
	public void put(String arg0, Set<String> arg1) {		
	}

	@Override
	public void removeProcessedTransaction(String orderId) {	
	}

	@Override
	public void savePendingUserPreferences() {		
	}

	@TargetApi(9)
	@Override
	public void remove(String key) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	    	// Writes only when the key exists, so removing an absent key does not touch storage.
	    	if (prefs.contains(key)) {
	    		SharedPreferences.Editor editor = prefs.edit();
	    		editor.remove(key);
	    		if (useApply)
	    			editor.apply();
	    		else
	    			editor.commit();
	    		if (Config.DEBUG) {
				    System.out.println("PREFERENCES Removed Pref Value for "+key);
	    		}
	    	}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void removeAll() {
	}

	/**
	 * Read on each access, so reassigning this static field sends all later reads and writes to
	 * another preferences file.
	 */
	public static String SHARED_PREFS_NAME = "generalPreferences";

	@Override
	public void addUnprocessedTransaction(String orderId, String lProductId, String lDeveloperPayload, boolean isProcessed,
			boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
	}

	@Override
	public void updateProcessedTransactionIsConsumed(String orderId, boolean isConsumed) {
	}

	@Override
	public void updateProcessedTransactionIsProcessed(String orderId, boolean isProcessed) {
	}

	@Override
	public boolean isPlanPurchaseTransactionEntryExists(String carryOverId) {
		return false;
	}

	/**
	 * Google Advertisement Id of the current device.
	 * Blocks until the background fetch has finished.
	 */
	public String getADID()
	{
		// Starts a new fetch if no usable id is held; if a valid id is already loaded, the flag is
		// true and the loop below exits at once.
		initialiseAdidData(context);
		
		// Spins until the fetch thread sets the flag, so a call on the UI thread blocks it for the
		// whole lookup.
		while(!isAdIdInitialised)
		{}
		
		return adid;
	}
	
	public boolean getIsLimitTrackingEnabled()
	{
		// False until the fetch thread has stored a value.
		return isLimitTrackEnabled;
	}
	
	public static String APP_CRASHED = "appcrashed";
	/**
	 * Current google play services version of the device.
	 */
	public String getGooglePlayServicesVersion()
	{
		// Null until the fetch thread has stored a value.
		return googlePlaysServicesVersion;
	}
	
	@Override
	public String getAndroidId() {
		return androidId;
	}

	private void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	/**
	 * Reads the device and app details and caches them in this object.
	 */
	public void initializeUserPreferences(Context context) {
		// Each value is looked up again, so calling this again refreshes the cached details from
		// the device.
		setEmail(Utilities.getMailId(context));
		setDeviceId(Utilities.getDeviceId(context));
		setAppVersion(Utilities.getAppVersion(context));
		setConnectionDetails(Utilities.getConnectionDetails(context));
		setPackageName(context.getApplicationContext().getPackageName());
		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());
		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(context));
		setAndroidId(Utilities.getAndroidID(context));
	}
	
	/**
	 * Sets the advertising id
	 */
	private static void setADID(String id)
	{
		adid=id;
	}
	
	/**
	 * Sets whether user has opted for limited ad tracking
	 */
	private static void setIsLimitTrackingEnabled(boolean isLimitTrackEnabled)
	{
		AndroidUserPreference.isLimitTrackEnabled=isLimitTrackEnabled;
	}

	/**
	 * Sets the google play services version of the device
	 */
	private static void setGooglePlayServicesVersion(String version)
	{
		googlePlaysServicesVersion=version;
	}
	
	/**
	 * Method to initialise all the addid related information in a background thread
	 */
	private static synchronized void initialiseAdidData(final Context context) {
		// A fetch starts only when none is running and the id is null or begins with NOTFOUND_.
		// For example, an id of "NOTFOUND_x" triggers a new thread, while a normal id starts none.
		if (!isAdIdInitialisationStarted && (adid == null || adid.startsWith("NOTFOUND_"))) {
			isAdIdInitialisationStarted = true;
			// Reset so a getADID caller waits for this fetch instead of returning the previous
			// value.
			isAdIdInitialised = false;
			Thread t = new Thread(new Runnable() {
				public void run() {
					setADID(Utilities.getGoogleAdId(context));
					setIsLimitTrackingEnabled(Utilities.getIsLimitedTrackingEnabled(context));
					setGooglePlayServicesVersion(Utilities.getGooglePlayServicesVersion());
					// Set after all three values are stored, so a waiter that sees true also sees
					// them.
					isAdIdInitialised = true;
					// Cleared last, so a later call can start another fetch if the id came back
					// with the NOTFOUND_ prefix.
					isAdIdInitialisationStarted = false;
				}
			});
			t.start();
		}
	}
	
	@Override
	public String getCountryCode() {
		return countryCode;
	}

	@Override
	public void setCountryCode(String user_countryCode) {
		// Null, empty, "ZZ" or "NULL" falls back to the device lookup; for example, "ZZ" uses
		// Utilities.getCountryCode, while "IN" is stored as given.
		if (user_countryCode != null && !user_countryCode.equals("") && !user_countryCode.equals("ZZ") && !user_countryCode.equals("NULL"))
			this.countryCode = user_countryCode;
		else
			this.countryCode = Utilities.getCountryCode(context);
	}
	
	@Override
	public String getFBAttributionId() {
		String fbattrId=null;
		try{
			// Any exception from the lookup is printed, and the method returns null.
			fbattrId = FacebookUtility.getAttributionId(context.getContentResolver());
		}catch(Exception e){
			e.printStackTrace();
		}
		return fbattrId;
	}
}
