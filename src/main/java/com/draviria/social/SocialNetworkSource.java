package com.draviria.social;

import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.social.kiwi.KiwiNetwork;

/**
 * The social networks a player profile can come from, by the name the server uses.
 */
public enum SocialNetworkSource {
	KIWI("kiwi"), FACEBOOK("facebook");

	private final String name;
	private ISocialNetwork socialNetwork = null;

	SocialNetworkSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The source with this name, ignoring case, or null.
	 */
	public static SocialNetworkSource get(String name) {
		for (SocialNetworkSource source : values()) {
			if (source.name.equalsIgnoreCase(name)) {
				return source;
			}
		}
		return null;
	}

	public synchronized ISocialNetwork getSocialNetwork() {
		if (socialNetwork == null) {
			socialNetwork = (this == FACEBOOK) ? new FacebookLoginHandler() : new KiwiNetwork();
		}
		return socialNetwork;
	}
}
