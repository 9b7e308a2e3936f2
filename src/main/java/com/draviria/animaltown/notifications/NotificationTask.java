package com.draviria.animaltown.notifications;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Schedules and cancels the game-play notification that tells the player an asset's activity or
 * state change is done. The asset's own text is used, else its category's; "#" in a text stands
 * for the asset's name.
 */
public class NotificationTask {

	/**
	 * Activity alarms sit this far above the asset's state alarm, so the two don't replace each
	 * other.
	 */
	private static final int ACTIVITY_ID_OFFSET = 50000;

	/**
	 * durationMillis after now the asset's activity in assetState ends and it reaches the next
	 * state.
	 */
	public static void notifyAction(NotificationEventType type, AssetState assetState, long durationMillis, int notificationId) {
		AnimalTownNotificationManager manager = KiwiGame.atNotificationManager;
		if (manager == null || assetState == null || durationMillis <= 0) {
			return;
		}
		String[] titleAndText = getTitleAndText(type, assetState);
		if (titleAndText == null) {
			return;
		}
		manager.scheduleGamePlayNotification(getAlarmId(type, notificationId), titleAndText[0], titleAndText[1],
				(int) (durationMillis / 1000));
	}

	public static void cancel(NotificationEventType type, AssetState assetState, int notificationId) {
		AnimalTownNotificationManager manager = KiwiGame.atNotificationManager;
		if (manager != null) {
			manager.cancelGamePlayNotification(getAlarmId(type, notificationId));
		}
	}

	private static int getAlarmId(NotificationEventType type, int notificationId) {
		return type == NotificationEventType.ASSET_ACTIVITY ? notificationId + ACTIVITY_ID_OFFSET : notificationId;
	}

	/**
	 * Null when neither the asset nor its category has a text for this event.
	 */
	private static String[] getTitleAndText(NotificationEventType type, AssetState assetState) {
		Asset asset = assetState.getAsset();
		if (asset == null) {
			return null;
		}
		String title = null;
		String text = null;
		switch (type) {
			case ASSET_ACTIVITY:
				if (assetState.getActivity() == null) {
					return null;
				}
				String activityId = assetState.getActivity().id;
				AssetActivityNotification assetActivity = AssetHelper.getAssetActivityNotification(asset.id, activityId);
				if (assetActivity != null) {
					title = assetActivity.title;
					text = assetActivity.text;
				} else {
					CategoryActivityNotification categoryActivity = AssetHelper.getCategoryActivityNotification(asset.getAssetCategory().id, activityId);
					if (categoryActivity != null) {
						title = categoryActivity.title;
						text = categoryActivity.text;
					}
				}
				break;
			case ASSET_STATE:
				AssetStateNotification assetStateNotification = AssetHelper.getAssetStateNotification(assetState.id);
				if (assetStateNotification != null) {
					title = assetStateNotification.title;
					text = assetStateNotification.text;
				} else {
					CategoryStateNotification categoryState = AssetHelper.getCategoryStateNotification(asset.getAssetCategory().id, assetState.name);
					if (categoryState != null) {
						title = categoryState.title;
						text = categoryState.text;
					}
				}
				break;
		}
		if (text == null || text.length() == 0) {
			return null;
		}
		String name = asset.name == null ? "" : asset.name;
		return new String[] { title == null ? "" : title.replace("#", name), text.replace("#", name) };
	}
}
