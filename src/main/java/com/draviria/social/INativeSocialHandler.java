package com.draviria.social;

import android.content.Intent;

/**
 * A social network's part of the activity lifecycle.
 */
public interface INativeSocialHandler {
	public void onResume();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
