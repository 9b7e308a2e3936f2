package com.draviria.animaltown.social;

import android.app.Activity;

import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

/**
 * The game's side of the social networks: which network the player signs in with, what may be done
 * with a neighbor or team member (gift, invite), and how a user's profile picture is shown.
 */
public class SocialNetwork {

	/**
	 * "userId:epochSeconds," for each neighbor gifted, as in the member poke times.
	 */
	private static final String GIFT_TIME_PREFERENCE = "neighbor_gift_time";

	private static ISocialNetwork activeNetwork;

	public static void initialize(Activity activity, SocialNetworkSource source) {
		activeNetwork = source.getSocialNetwork();
	}

	/**
	 * Signs the player in; the listener hears the signed-in user. The network's sign-in is a
	 * stand-in that never signs anyone in, so the listener hears the error.
	 */
	public static void login(SocialNetworkName networkName, SocialNetworkEmptyResponseListener listener) {
		listener.onError(new SocialErrors((activeNetwork == null ? "No network for " : "Not signed in to ") + networkName.getName()));
	}

	public static void logout(SocialNetworkName networkName, SocialNetworkEmptyResponseListener listener) {
		if (listener != null) {
			listener.onSuccess(networkName);
			listener.onComplete();
		}
	}

	/**
	 * Posts to the player's feed, which needs a signed-in player; the sign-in stand-in never signs
	 * anyone in, so the listener hears the error.
	 */
	public static void publish(SocialNetworkName networkName, SocialNetworkEmptyResponseListener listener, PublishData data) {
		listener.onError(new SocialErrors("Not signed in to " + networkName.getName()));
	}

	/**
	 * One gift to each neighbor per social invite timeout.
	 */
	public static boolean canGift(SocialUser user) {
		return Utility.getCurrentEpochTimeOnServer() - getLastGiftTime(user.userId) > GameParameter.social_invite_timeout;
	}

	public static void onGiftSent(long userId) {
		String gifts = User.getPreference(GIFT_TIME_PREFERENCE, "");
		String kept = "";
		for (String entry : gifts.split(",")) {
			if (!entry.equals("") && Long.parseLong(entry.split(":")[0]) != userId) {
				kept += entry + ",";
			}
		}
		User.setPreference(GIFT_TIME_PREFERENCE, kept + userId + ":" + Utility.getCurrentEpochTimeOnServer() + ",");
	}

	private static long getLastGiftTime(long userId) {
		String gifts = User.getPreference(GIFT_TIME_PREFERENCE, "");
		for (String entry : gifts.split(",")) {
			if (entry.equals("")) {
				continue;
			}
			String[] value = entry.split(":");
			if (Long.parseLong(value[0]) == userId) {
				return Long.parseLong(value[1]);
			}
		}
		return 0;
	}

	/**
	 * A user may be asked to be a neighbor when not one already nor asked already; a Facebook
	 * user only while the player is on Facebook too.
	 */
	public static boolean canInvite(SocialUser user) {
		if (SocialNeighbor.get(user.userId) != null) {
			return false;
		}
		for (PendingSocialNeighbor request : PendingSocialNeighbor.sentRequests) {
			if (request.userId == user.userId) {
				return false;
			}
		}
		if (SocialNetworkSource.FACEBOOK.getName().equalsIgnoreCase(user.networkSource)) {
			return User.isRegisteredToFB();
		}
		return true;
	}

	/**
	 * A neighbor may be invited to the team once, while the invite is pending.
	 */
	public static boolean canInvitetoTeam(SocialUser user) {
		for (UserTeamInvite invite : UserTeamInvite.getSentPendingInvites()) {
			if (invite.toUserId == user.userId) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The background of the user's picture, or null for a user without one.
	 */
	public static UiAsset getProfileBackgroundAsset(SocialUser user) {
		ProfilePic profilePic = user.picture == null ? null : AssetHelper.getProfilePic(user.picture);
		if (profilePic != null) {
			return profilePic.getBackgroundAsset();
		}
		return user.userId == -1 ? null : UiAsset.PROFILE_PIC_BACKGROUND_M;
	}

	/**
	 * The user's chosen picture, the panda when the picture is unknown, and the empty neighbor
	 * image for a free slot (userId -1).
	 */
	public static TextureAssetImage getProfilePicImage(SocialUser user) {
		if (user.userId != -1) {
			Asset asset = user.picture == null ? null : AssetHelper.getAsset(user.picture);
			if (asset == null) {
				asset = AssetHelper.getAsset("panda");
			}
			if (asset != null) {
				return new MarketTextureAssetImage(asset.getMarketTextureAsset());
			}
		}
		return new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE);
	}
}
