/*
 * Turns the server's neighbor details into pending requests, split by direction. pendingFrom keeps
 * only REQUESTPENDING entries from one side, each init method clears its list and refills it, and
 * addPendingRequests appends a single request to the list its flag picks. Both lists are
 * copy-on-write, so callers can iterate them while another thread adds.
 */
package com.draviria.social.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A neighbor request that is not accepted yet. all holds the requests sent to the player,
 * sentRequests the ones the player sent.
 */
public class PendingSocialNeighbor extends SocialUser {
	public static List<PendingSocialNeighbor> all = new CopyOnWriteArrayList<PendingSocialNeighbor>();
	public static List<PendingSocialNeighbor> sentRequests = new CopyOnWriteArrayList<PendingSocialNeighbor>();

	public long createdTime;
	public long updatedTime;
	public int status;
	public boolean isFromUserSide;

	public PendingSocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName,
			long createdTime, long updatedTime, int status, String picture, boolean isFromUserSide) {
		// The four-argument super call leaves picture out, so it is assigned to the inherited
		// field afterwards.
		super(userId, networkSource, networkUserId, networkUserName);
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
		this.status = status;
		this.picture = picture;
		this.isFromUserSide = isFromUserSide;
	}

	/**
	 * Keeps the pending requests that other users sent to the player.
	 */
	public static void initFromAll(AllNeighborsDetail[] details) {
		all.clear();
		all.addAll(pendingFrom(details, false));
	}

	/**
	 * Keeps the pending requests that the player sent.
	 */
	public static void initRequestsSentFromAll(AllNeighborsDetail[] details) {
		sentRequests.clear();
		sentRequests.addAll(pendingFrom(details, true));
	}

	public static void addPendingRequests(PendingSocialNeighbor request) {
		// Nothing checks for duplicates or status here, so a request added twice is listed twice.
		if (request.isFromUserSide) {
			sentRequests.add(request);
		} else {
			all.add(request);
		}
	}

	private static List<PendingSocialNeighbor> pendingFrom(AllNeighborsDetail[] details, boolean fromUserSide) {
		List<PendingSocialNeighbor> list = new ArrayList<PendingSocialNeighbor>();
		for (AllNeighborsDetail detail : details) {
			// Any isFromUserSide other than 1 counts as not from the player, so status 0 with flag
			// 2 goes to all. Every kept request has status 0.
			if (detail.getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value
					&& (detail.getIsFromUserSide() == 1) == fromUserSide) {
				list.add(new PendingSocialNeighbor(detail.getUserId(), detail.getNetworkSource(), detail.getNetworkUserId(),
						detail.getNetworkUserName(), detail.getCreatedTime(), detail.getUpdatedTime(), detail.getStatus(),
						detail.getPicture(), fromUserSide));
			}
		}
		return list;
	}
}
