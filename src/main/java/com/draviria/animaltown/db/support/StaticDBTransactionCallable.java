package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Writes a downloaded wrapper into the static (service) database, for use inside one transaction.
 */
public class StaticDBTransactionCallable implements Callable<Boolean> {

	private final UserDataWrapper userDataWrapper;

	public StaticDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		return userDataWrapper.update(GenericDbHelper.DbType.STATIC_DB);
	}
}
