package com.draviria.gms;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Google Play Games sign-in helper; this build has no Play Games service, so the
 * player is never signed in and every sign-in attempt fails without an error to show.
 */
public class GooglePlayGameHelper {

	public interface GameHelperListener {
		public void onSignInFailed();

		public void onSignInSucceeded();
	}

	private GameHelperListener listener = null;

	public GooglePlayGameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
	}

	public void onStop() {
	}

	public boolean isSignedIn() {
		return false;
	}

	public boolean hasSignInError() {
		return false;
	}

	public Object getApiClient() {
		return null;
	}

	public void beginUserInitiatedSignIn() {
		if (listener != null) {
			listener.onSignInFailed();
		}
	}

	public void signOut() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}
}
