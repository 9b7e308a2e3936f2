package com.draviria.animaltown.util;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Refills the player's energy by one every GameParameter.energyAutoGenTime minutes while it is
 * below its maximum. The refill timer's start is kept in the preferences, so energy earned while
 * the game was closed is credited on the next check.
 */
public class EnergySystem {

	private static final String ENERGY_COLLECTABLE_ID = "energy_collectable";
	private static final String TIMER_START_KEY = "energy_timer_start";
	private static final int ENERGY_FULL_NOTIFICATION_ID = 7;
	private static EnergySystem instance;
	private boolean crediting = false;

	public static EnergySystem getInstance() {
		if (instance == null) {
			instance = new EnergySystem();
		}
		return instance;
	}

	private long getInterval() {
		return Math.max(1, GameParameter.energyAutoGenTime) * 60L;
	}

	private long getTimerStart() {
		return Long.parseLong(User.getPreference(TIMER_START_KEY, "0"));
	}

	private void setTimerStart(long start) {
		User.setPreference(TIMER_START_KEY, Long.toString(start));
	}

	/**
	 * Credits the energy earned since the timer started, starts the timer when energy drops below
	 * the maximum and stops it when energy is full.
	 */
	public void checkAndStartTimer() {
		// Crediting energy changes the count, which calls back here.
		if (crediting) {
			return;
		}
		Collectable energy = AssetHelper.getCollectableById(ENERGY_COLLECTABLE_ID);
		if (energy == null) {
			return;
		}
		int count = User.getCollectableCount(ENERGY_COLLECTABLE_ID);
		long now = Utility.getCurrentEpochTimeOnServer();
		long start = getTimerStart();
		if (count >= energy.maxCount) {
			if (start != 0) {
				setTimerStart(0);
			}
			return;
		}
		if (start <= 0) {
			setTimerStart(now);
			return;
		}
		long earned = (now - start) / getInterval();
		if (earned > 0) {
			int credit = (int) Math.min(earned, energy.maxCount - count);
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("source", "energy_auto_generation");
			crediting = true;
			try {
				User.addCollectableCountFromMinigame(energy, credit, new HashMap<DbResource.Resource, Integer>(), extraParams);
			} finally {
				crediting = false;
			}
			setTimerStart(count + credit >= energy.maxCount ? 0 : start + earned * getInterval());
		}
	}

	/**
	 * The time left until the next unit of energy, or "" when energy is full.
	 */
	public String getTimerText() {
		checkAndStartTimer();
		long start = getTimerStart();
		if (start <= 0) {
			return "";
		}
		long remaining = start + getInterval() - Utility.getCurrentEpochTimeOnServer();
		return Utility.getTimeTextFromDuration(remaining * 1000);
	}

	/**
	 * Tells the player, while the game is closed, when the energy will be full again.
	 */
	public void scheduleNotification() {
		Collectable energy = AssetHelper.getCollectableById(ENERGY_COLLECTABLE_ID);
		long start = getTimerStart();
		if (energy == null || start <= 0 || Utilities.notificationManager == null) {
			return;
		}
		int missing = energy.maxCount - User.getCollectableCount(ENERGY_COLLECTABLE_ID);
		int seconds = (int) (start + missing * getInterval() - Utility.getCurrentEpochTimeOnServer());
		if (missing > 0 && seconds > 0) {
			Utilities.notificationManager.scheduleEvent(ENERGY_FULL_NOTIFICATION_ID, NotificationType.GAME_PLAY,
					UiText.ENERGY.getText(), UiText.ENERGY_FULL_TEXT.getText(), "", "", seconds,
					0, 0, 1, 1);
		}
	}
}
