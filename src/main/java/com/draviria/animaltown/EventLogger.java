package com.draviria.animaltown;

import com.draviria.Log.Log;

/**
 * Log channels of the game. Each channel logs under its own name as the tag.
 */
public enum EventLogger
{
	A_LIFECYCLE, BGS_DIFF_SERVICE, CDN_DB_DOWNLOAD, DATABASE, DIFF_REQUESTS, GAME_END, GAME_START,
	GARBAGE_COLLECTOR, GENERAL, INIT_DATABASE, INIT_USER_DATA, KIWI_GAME, K_LIFECYCLE, LOADING,
	PLAYER_SEGMENTATION, PREFERENCES, PURCHASE_VERIFICATION, QUESTS;

	public void debug(String message)
	{
		Log.d(name(), message);
	}

	/**
	 * The source names the class or step that logs, ahead of the message.
	 */
	public void debug(String source, String message)
	{
		Log.d(name(), source + " : " + message);
	}

	public void info(String message)
	{
		Log.i(name(), message);
	}

	public void error(String message)
	{
		Log.e(name(), message);
	}

	public void error(String message, Throwable throwable)
	{
		Log.e(name(), message, throwable);
	}
}
