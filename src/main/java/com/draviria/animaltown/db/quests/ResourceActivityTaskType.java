package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.util.Utility;

/**
 * What a resource or collectable task counts: amounts earned, amounts spent, or the change in the
 * amount held.
 */
public enum ResourceActivityTaskType {
	EARN, SPEND, POSSESS;

	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * The type for a stored name such as "earn", or null when the name is unknown.
	 */
	public static ResourceActivityTaskType getType(String name) {
		for (ResourceActivityTaskType type : values()) {
			if (type.getName().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
