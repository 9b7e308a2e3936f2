package com.draviria.animaltown.tapjoy;

import com.draviria.Log.Log;
import com.tapjoy.TapjoyConnect;

/**
 * The device's Tapjoy offer wall. Nothing is shown before Tapjoy is connected; the Tapjoy stand-in
 * has no offer wall to show.
 */
public class AndroidTapjoyTasks implements ITapjoyTasks {

	@Override
	public void displayTapjoyFeatureWall(String questId) {
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			Log.d(TapjoyConfig.TAPJOY_TAG, "Tapjoy not connected, no feature wall for quest " + questId);
			return;
		}
		Log.d(TapjoyConfig.TAPJOY_TAG, "No feature wall offered for quest " + questId);
	}
}
