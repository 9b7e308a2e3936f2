package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;

/**
 * What the server asks of this user's client on a game-start diff, such as copying its
 * databases to the SD card for support.
 */
public class UserRequestLog {
	private int copyDb = 0;

	public boolean copyDatabaseToSdcard() {
		return copyDb == 1;
	}

	/**
	 * Logs the requests that came with the diff just received.
	 */
	public static void afterDiffRequest() {
		UserRequestLog log = User.userDataWrapper != null ? User.userDataWrapper.userRequestLog : null;
		EventLogger.DIFF_REQUESTS.info("User request log after diff: " + (log == null ? "none" : "copy database " + log.copyDatabaseToSdcard()));
	}
}
