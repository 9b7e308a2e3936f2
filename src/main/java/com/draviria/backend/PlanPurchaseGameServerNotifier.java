package com.draviria.backend;

import com.draviria.crashreport.AndroidCustomLogger;

/**
 * Notifier for plan purchase reports. The reply grants nothing on the client; a failed report is
 * left in the crash log.
 */
public class PlanPurchaseGameServerNotifier extends GenericGameServerNotifier {
	public static final PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

	@Override
	public void onGameServerRequestFailure() {
		AndroidCustomLogger.getInstance().log("Plan purchase report to the server failed");
	}
}
