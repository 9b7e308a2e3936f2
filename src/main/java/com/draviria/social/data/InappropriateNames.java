package com.draviria.social.data;

import java.util.Locale;

/**
 * Rejects user names that contain a word from the blocked list, ignoring case.
 */
public class InappropriateNames {
	private static final String[] BLOCKED_WORDS = { "admin", "moderator", "fuck", "shit", "bitch", "cunt", "dick", "whore" };

	public static boolean isInappropriate(String name) {
		if (name == null) {
			return false;
		}
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		for (String word : BLOCKED_WORDS) {
			if (lowerName.contains(word)) {
				return true;
			}
		}
		return false;
	}
}
