package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;

/**
 * The social networks the game shows, by the network source name the server uses.
 */
public enum SocialNetworkName {
	FACEBOOK("facebook"), KIWI("kiwi");

	private final String name;

	SocialNetworkName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The network with this name, ignoring case, or null.
	 */
	public static SocialNetworkName get(String name) {
		for (SocialNetworkName networkName : values()) {
			if (networkName.name.equalsIgnoreCase(name)) {
				return networkName;
			}
		}
		return null;
	}

	/**
	 * The small icon of the network a user comes from; the game's own network for any other.
	 */
	public static UiAsset getIconAsset(String networkSource) {
		return FACEBOOK.name.equalsIgnoreCase(networkSource) ? UiAsset.FACEBOOK_ICON : UiAsset.KIWI_ICON;
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
