/*
 * Gift and invite counters kept as plain public fields with no checks; the no-argument constructor
 * leaves every counter at zero, and the other sets all six in argument order.
 */
package com.draviria.social;

/**
 * The player's gift and invite counters as the server keeps them.
 */
public class UserSocialData {
	public int giftsSent;
	public int giftsAccepted;
	public int giftsRequested;
	public int invitesSent;
	public int invitesSentInLastMonth;
	public int fbInvitesSent;

	public UserSocialData() {
	}

	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent, int invitesSentInLastMonth, int fbInvitesSent) {
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
		this.giftsRequested = giftsRequested;
		this.invitesSent = invitesSent;
		this.invitesSentInLastMonth = invitesSentInLastMonth;
		this.fbInvitesSent = fbInvitesSent;
	}
}
