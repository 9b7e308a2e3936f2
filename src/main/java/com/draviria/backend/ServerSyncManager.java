package com.draviria.backend;

/**
 * Sends the game's server tasks in the background and controls how they are batched.
 */
public interface ServerSyncManager {
	public void execute(ServerTask task);

	public int pendingActions();

	public void setSingleURLMode(boolean singleUrlMode);

	public void setForcedBatchMode(boolean forcedBatchMode);

	public void flushPendingActions(boolean execute);

	public void forceSync();

	public void resume(boolean shouldRetry);

	public void onDestroy();
}
