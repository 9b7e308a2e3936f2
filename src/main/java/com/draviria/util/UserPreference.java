/*
 * Declares the storage and device-information contract the code relies on. It covers key-value
 * reads and writes of booleans, strings and string sets, device, app and network details, and
 * bookkeeping for purchase transactions keyed by transaction id.
 */
package com.draviria.util;

import java.util.Set;

public interface UserPreference
{
	/**
	 * Passing a bare null as the value is ambiguous between the Set and String overloads and fails
	 * to compile without a cast.
	 */
	public void put(String key, boolean value);
	public void put(String key, Set<String> set);
	public void put(String key, String value);
	public String getString(String key, String defaultValue);
	public String getString(String key);
	public boolean getBoolean(String key, boolean value);
	public boolean getBoolean(String key);
	public Set<String> getStringSet(String key, Set<String> defValues);
	public Set<String> getStringSet(String key);
	public void remove(String key);
	public boolean clear();
	public void removeAll();
	public String getAndroidId();
	public String getADID();
	public String getDeviceId();
	public String getDeviceManufacturer();
	public String getDeviceModel();
	public String getCountryCode();
	public String getAppVersion();
	public String getReleaseVersion(); 
	public String getPrimaryEmail(); 
	public String getPackageName(); 
	public String getUserLocation();
	public int getSdkVersion();
	public String getReferrerDetails(String key);
	public String getCarrierName();
	public String getGooglePlayServicesVersion();
	public int appMetricSampleSize();
	public boolean getIsLimitTrackingEnabled();
	public void removeProcessedTransaction(String transactionId);
	/**
	 * Takes ten positional arguments, including two long times. Order matters because adjacent
	 * Strings and booleans are not told apart by the compiler.
	 */
	public void addUnprocessedTransaction(String referenceTransactionId, String sku, String appMetadata, boolean serverCallInProgress, boolean purchaseInProgress, String token, String developerPayload, String orderId, long transactionTime, long originalTransactionTime) ;  
	public boolean isPlanPurchaseTransactionEntryExists(String transactionId);
	public void updateProcessedTransactionIsProcessed(String referenceTransactionId, boolean value);	
	public void updateProcessedTransactionIsConsumed(String referenceTransactionId, boolean value);
	public void savePendingUserPreferences();
	public String getFBAttributionId();
	/**
	 * The only setter among the device and app detail methods.
	 */
	public void setCountryCode(String countryCode);
	public String getConnectionDetails();
}
