package com.draviria.social.data;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A gift or gift request from a neighbor that the player has not answered yet.
 */
public class PendingSocialGift {

	public enum PendingSocialGiftStatus {
		GIFTREQUEST(0), GIFTSEND(1), GIFTSENTFROMREQUEST(2);

		private final int value;

		PendingSocialGiftStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static List<PendingSocialGift> all = new CopyOnWriteArrayList<PendingSocialGift>();

	private long socialGiftReqId;
	private String type;
	private String name;
	private PendingSocialGiftStatus status;
	private SocialNeighbor requestingNeighbor;

	public static void init(PendingSocialGift[] gifts) {
		all.clear();
		if (gifts != null) {
			all.addAll(Arrays.asList(gifts));
		}
	}

	public long getSocialGiftReqId() {
		return socialGiftReqId;
	}

	/**
	 * The kind of gift, e.g. "resource" or "collectable".
	 */
	public String getType() {
		return type;
	}

	/**
	 * The id of the gifted resource or collectable.
	 */
	public String getName() {
		return name;
	}

	public PendingSocialGiftStatus getStatus() {
		return status;
	}

	public SocialNeighbor getRequestingNeighbor() {
		return requestingNeighbor;
	}
}
