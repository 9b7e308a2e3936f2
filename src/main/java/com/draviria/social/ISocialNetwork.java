package com.draviria.social;

import android.app.Activity;

/**
 * A social network the player can sign in to.
 */
public interface ISocialNetwork {
	public INativeSocialHandler getNativeSocialHandler(Activity activity);

	public void onDispose();
}
