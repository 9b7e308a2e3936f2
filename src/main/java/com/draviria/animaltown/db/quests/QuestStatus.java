package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.util.Utility;

/**
 * Life cycle of a quest, from loading through activation and expiry to completion. getName() is
 * the lower-case form the server uses.
 */
public enum QuestStatus {
	NONINITIALIZED,
	INITIALIZED,
	PRE_ACTUAL_START,
	PRE_ACTIVATED,
	ACTIVATED,
	FORCE_ACTIVATED,
	HIBERNATE,
	USER_EXPIRED,
	READY_FOR_ACTUAL_EXPIRY,
	ACTUAL_EXPIRED,
	COMPLETED;

	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * The status for a server name such as "activated", or null for an unknown or missing name.
	 */
	public static QuestStatus getStatus(String name) {
		if (name == null) {
			return null;
		}
		for (QuestStatus status : values()) {
			if (status.getName().equalsIgnoreCase(name.trim())) {
				return status;
			}
		}
		return null;
	}
}
