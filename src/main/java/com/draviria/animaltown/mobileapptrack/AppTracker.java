/*
 * Sets up the MobileAppTracker SDK on Google builds and reports user sessions and level-ups to it.
 * onCreate fills the shared static tracker and attaches a SHA-1 hex hash of the primary email. It
 * also passes KiwiGame.setRunnable a job that supplies the Google advertising id, or falls back to
 * ANDROID_ID. onUserIdSet and onLevelUp read the same field, so onCreate must have run first on a
 * Google build.
 */
package com.draviria.animaltown.mobileapptrack;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppTracker {
	/**
	 * Only onCreate sets this, and only on Google builds; the other methods touch it behind the
	 * same isGoogleBuild check.
	 */
	private static MobileAppTracker mobileAppTracker;

	public static void onCreate(final Activity activity) {
		if (KiwiGame.deviceApp.isGoogleBuild()) {
			MobileAppTracker.init(activity, Config.ADVERTISER_ID,Config.CONVERSION_KEY_VALUE);
			mobileAppTracker = MobileAppTracker.getInstance();
			mobileAppTracker.setReferralSources(activity);
			try {
				String userEmail = KiwiGame.deviceApp.getPreference().getPrimaryEmail();
				// Only the hash is handed to the tracker; a missing email or hashing failure lands
				// in the catch below and leaves the tracker without an email.
				String encryptedEmail = sha1Encrypt(userEmail);
				if (ServerConfig.isProduction()==false) System.out.println("APPTRACKER : eMAIL : "+encryptedEmail);
				mobileAppTracker.setUserEmail(encryptedEmail);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside production the tracker runs in debug mode and accepts duplicate events.
			if (ServerConfig.isProduction()==false) {
				mobileAppTracker.setDebugMode(true);
				mobileAppTracker.setAllowDuplicates(true);
			}
			// The advertising id lookup is not run inline because getAdvertisingIdInfo blocks and
			// the Play services library rejects calls from the main thread.
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
						mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
					} catch (IOException e) {
						//unrecoverable error connecting to Google Play services (e.g., auth error, no Internet)
						mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
						e.printStackTrace();
					} catch (GooglePlayServicesNotAvailableException e) {
						//Google Play services is not available entirely
						mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						//Google Play Services error. User recoverable
						mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
						e.printStackTrace();
					} catch (NullPointerException e) {
						mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
						e.printStackTrace();
					} catch (Exception e) {
						// Every failure path, including this catch-all, sets ANDROID_ID instead,
						// so the tracker still gets a device identifier.
						mobileAppTracker.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
						e.printStackTrace();
					}
				}
			}, false);
		}
	}

	public static void onUserIdSet(String userId, boolean isFirstTime) {
		if (KiwiGame.deviceApp.isGoogleBuild()) {

			mobileAppTracker.setUserId(userId);
			// Returning users get the existing-user flag before measureSession so the session is
			// reported with it.
			if (!isFirstTime)
				mobileAppTracker.setExistingUser(true);
			try {
				mobileAppTracker.measureSession();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void onLevelUp(String userId, int level) {
		if (KiwiGame.deviceApp.isGoogleBuild()) {

			try {
				mobileAppTracker.setUserId(userId);
				mobileAppTracker.setEventLevel(level);
				// The action name embeds the level, e.g. level 5 gives "target_level_achieved_5";
				// user id and level are set just before so the event carries them.
				mobileAppTracker.measureAction("target_level_achieved_" + level);

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hashes the UTF-8 bytes and returns 40 lowercase hex characters: a 20-byte digest at two
	 * characters per byte.
	 */
	public static String sha1Encrypt(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] inputBytes = input.getBytes("UTF-8");
		md.update(inputBytes, 0, inputBytes.length);
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// High nibble first via unsigned shift and mask; e.g. (byte)0xA7 gives 0x0A, printed
			// as 'a', then the low nibble 7 gives '7', so "a7".
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// two_halfs makes the loop run exactly twice: 0 < 1 continues, 1 < 1 stops.
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}
}
