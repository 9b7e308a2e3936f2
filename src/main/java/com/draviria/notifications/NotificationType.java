package com.draviria.notifications;

/**
 * The kinds of scheduled notification. Each kind owns a range of alarm request codes, so alarms
 * of different kinds never replace each other.
 */
public enum NotificationType {
	GAME_REMINDER(1), GAME_PLAY(2), GAME_PRE_PROGRAM(3), SPECIAL_GAME_PLAY(4), PUSH_NOTIFICATION(5), SESSION_EVENT(6),
	LIMITED_TIME_GAME_REMINDER(7), CLIENT_SALE_EVENT(8);

	private static final int INDEX_RANGE = 100000;
	private final int value;

	NotificationType(int value) {
		this.value = value;
	}

	public String getName() {
		return name();
	}

	/**
	 * The type with this name, or null.
	 */
	public static NotificationType getValue(String name) {
		for (NotificationType type : values()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The alarm request code for index i of this type. An index that is already such a code maps
	 * to itself, so a rescheduled notification keeps its code: GAME_PLAY with 7 gives 200007, and
	 * with 200007 gives 200007 again.
	 */
	public static int setAlarmIndex(NotificationType type, int i) {
		return type.value * INDEX_RANGE + Math.abs(i % INDEX_RANGE);
	}
}
