/*
 * Turns IntentSender calls into ACTION_VIEW or ACTION_SENDTO intents started on the held activity.
 * rateApp reuses goToGame with the app's own package name, and a missing handler in the other
 * calls only prints a stack trace.
 */
package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draviria.animaltown.util.IntentSender;

/**
 * Opens the store, the browser and the mail client from the game activity. A store page opens in
 * the browser when no store app is installed.
 */
public class AndroidIntentSender implements IntentSender {
	/**
	 * Both prefixes are public and mutable; a full link is formed by appending a package name to
	 * either one.
	 */
	public static String MARKET_STATIC_STRING = "market://details?id=";
	public static String MARKET_BROWSER_STRING = "https://play.google.com/store/apps/details?id=";
	/**
	 * Request code passed to startActivityForResult, so the activity can tell the mail client's
	 * result apart in onActivityResult.
	 */
	public static final int EMAIL_CLIENT_REQUEST = 10002;

	private final Activity activity;

	public AndroidIntentSender(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void goToGame(String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING + packageName)));
		} catch (ActivityNotFoundException e) {
			launchUri(MARKET_BROWSER_STRING + packageName);
		}
	}

	@Override
	public void rateApp() {
		goToGame(activity.getPackageName());
	}

	@Override
	public void launchUri(String uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launchEmailClient(String address, String subject, String body) {
		// The mailto URI carries only the address; the subject and body travel as intent extras,
		// so they need no URL encoding.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			activity.startActivityForResult(intent, EMAIL_CLIENT_REQUEST);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
