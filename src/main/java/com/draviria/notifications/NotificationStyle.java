package com.draviria.notifications;

/**
 * How a notification's content is laid out, named by the notificationStyle extra.
 */
public enum NotificationStyle {
	BIG_PICTURE, BIG_TEXT, INBOX
}
