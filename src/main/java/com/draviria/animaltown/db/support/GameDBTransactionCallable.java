package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Writes a downloaded wrapper into the game database, for use inside one transaction.
 */
public class GameDBTransactionCallable implements Callable<Boolean> {

	private final UserDataWrapper userDataWrapper;

	public GameDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		return userDataWrapper.update(GenericDbHelper.DbType.GAME_DB);
	}
}
