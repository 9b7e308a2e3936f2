package com.draviria.util;

import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

/**
 * Resets the common libraries' static state when the game finishes. A location switch keeps the
 * player's social data.
 */
public class CommonDisposeHandler {
	public static void disposeOnFinish(boolean isLocationSwitch) {
		if (!isLocationSwitch) {
			SocialNeighbor.clear();
			PendingSocialNeighbor.all.clear();
			PendingSocialNeighbor.sentRequests.clear();
			PendingSocialGift.all.clear();
		}
	}
}
