package com.draviria.animaltown.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A social gift the user has sent or received, as the server sends it.
 */
public class UserSocialGift {
	public static List<UserSocialGift> all = new ArrayList<UserSocialGift>();

	public static void init(UserSocialGift[] userSocialGifts) {
		all = new ArrayList<UserSocialGift>();
		if (userSocialGifts != null) {
			all.addAll(Arrays.asList(userSocialGifts));
		}
	}

	public static void disposeOnFinish() {
		all.clear();
	}
}
