package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user the player is neighbors with. The static list holds the current neighbors, rebuilt from
 * the server's neighbor details; the default neighbor is kept apart and listed first.
 */
public class SocialNeighbor extends SocialUser {
	private static final List<SocialNeighbor> neighbors = Collections.synchronizedList(new ArrayList<SocialNeighbor>());
	private static SocialNeighbor defaultNeighbor = null;

	public boolean isDefaultNeighbor = false;

	public SocialNeighbor() {
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, String picture) {
		super(userId, networkSource, networkUserId, networkUserName);
		this.picture = picture;
	}

	/**
	 * Accepted relations become neighbors. Facebook neighbors are only kept while the player is
	 * registered with Facebook.
	 */
	public static void initFromAll(AllNeighborsDetail[] details, boolean isRegisteredToFB) {
		synchronized (neighbors) {
			neighbors.clear();
			for (AllNeighborsDetail detail : details) {
				boolean accepted = detail.getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
						|| detail.getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
				boolean fromFacebook = SocialNetworkSource.FACEBOOK.getName().equalsIgnoreCase(detail.getNetworkSource());
				if (accepted && (isRegisteredToFB || !fromFacebook) && get(detail.getUserId()) == null) {
					neighbors.add(new SocialNeighbor(detail.getUserId(), detail.getNetworkSource(), detail.getNetworkUserId(),
							detail.getNetworkUserName(), detail.getPicture()));
				}
			}
		}
	}

	/**
	 * A request that the player accepted: the new neighbor is listed at once, before the server's next
	 * neighbor details.
	 */
	public static void add(SocialNeighbor neighbor) {
		neighbors.add(neighbor);
	}

	public static void addDefaultNeighbor(SocialNeighbor neighbor) {
		neighbor.isDefaultNeighbor = true;
		defaultNeighbor = neighbor;
	}

	/**
	 * The neighbor with this user id, the default neighbor included, or null.
	 */
	public static SocialNeighbor get(long userId) {
		if (defaultNeighbor != null && defaultNeighbor.userId == userId) {
			return defaultNeighbor;
		}
		synchronized (neighbors) {
			for (SocialNeighbor neighbor : neighbors) {
				if (neighbor.userId == userId) {
					return neighbor;
				}
			}
		}
		return null;
	}

	public static boolean isNeighbor(SocialUser user) {
		synchronized (neighbors) {
			for (SocialNeighbor neighbor : neighbors) {
				if (neighbor.equals(user)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The default neighbor first, then the others.
	 */
	public static List<SocialNeighbor> getAllNeighbors() {
		List<SocialNeighbor> all = new ArrayList<SocialNeighbor>();
		if (defaultNeighbor != null) {
			all.add(defaultNeighbor);
		}
		all.addAll(neighbors);
		return all;
	}

	/**
	 * The number of neighbors, not counting the default one.
	 */
	public static int getNeighborSize() {
		return neighbors.size();
	}

	public static void clear() {
		neighbors.clear();
		defaultNeighbor = null;
	}
}
