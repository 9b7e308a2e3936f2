package com.draviria.animaltown.notifications;

/**
 * What happened to an asset that a game-play notification tells about.
 */
public enum NotificationEventType {
	ASSET_ACTIVITY, ASSET_STATE
}
