/*
 * Forwards each ServerSyncManager call to the executor returned by SerialExecutor.getExecutor(),
 * looking it up again on every call instead of holding it in a field. The only state kept here is
 * the game, which forceSync consults before starting a sync.
 */
package com.draviria.backend;

import android.content.Context;

import com.draviria.db.IGame;

/**
 * ServerSyncManager on the shared SerialExecutor. A forced sync is only started while the game
 * reports a network connection.
 */
public class AndroidServerSyncManager implements ServerSyncManager {
	private final IGame game;

	public AndroidServerSyncManager(Context context, IGame game) {
		this.game = game;
	}

	@Override
	public void execute(ServerTask task) {
		SerialExecutor.getExecutor().execute(task);
	}

	@Override
	public int pendingActions() {
		return SerialExecutor.getExecutor().getPendingActions();
	}

	@Override
	public void setSingleURLMode(boolean singleUrlMode) {
		// true maps to enableSingleUrlBatchMode and false to disableSingleUrlBatchMode; the mode
		// itself is not stored in this class.
		if (singleUrlMode) {
			SerialExecutor.getExecutor().enableSingleUrlBatchMode();
		} else {
			SerialExecutor.getExecutor().disableSingleUrlBatchMode();
		}
	}

	@Override
	public void setForcedBatchMode(boolean forcedBatchMode) {
		if (forcedBatchMode) {
			SerialExecutor.getExecutor().enableForcedBatchMode();
		} else {
			SerialExecutor.getExecutor().disableForcedBatchMode();
		}
	}

	@Override
	public void flushPendingActions(boolean execute) {
		SerialExecutor.getExecutor().flushPendingActions(execute);
	}

	@Override
	public void forceSync() {
		// Without a connection the call returns having done nothing, and no sync is queued here
		// for later.
		if (game.isNetworkConnected()) {
			SerialExecutor.getExecutor().startForceSync();
		}
	}

	@Override
	public void resume(boolean shouldRetry) {
		SerialExecutor.getExecutor().resume(shouldRetry);
	}

	@Override
	public void onDestroy() {
		SerialExecutor.getExecutor().notifyGameExit();
	}
}
