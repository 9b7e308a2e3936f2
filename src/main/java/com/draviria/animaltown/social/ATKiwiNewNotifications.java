package com.draviria.animaltown.social;

import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;

/**
 * The server's social diff: the player's neighbor relations, pending gifts and invite counts.
 */
public class ATKiwiNewNotifications {
	public AllNeighborsDetail[] userAllNeighborDetails = new AllNeighborsDetail[0];
	public PendingSocialGift[] pendingSocialGifts = new PendingSocialGift[0];
	/**
	 * -1 when the server sent no count.
	 */
	public int inviteSlotCount = -1;
	public int inviteSent;
	public int fbInvitesSent;
}
