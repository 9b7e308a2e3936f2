package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;

/**
 * File-backed helper for the static (service) database, a copy of the game database that the
 * background diff updates and that replaces the game database on a later launch.
 */
public class ServiceDbHelper extends FileDbHelper {

	public static final int NEW_DATABASE_VERSION = 34;
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

	public ServiceDbHelper(Context context, String dbFile, int dbVersion) {
		super(context, dbFile, dbVersion, GenericDbHelper.DbType.STATIC_DB);
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).dbUpgraded = true;
	}

	@Override
	protected void populateUserDataFromOldDb() {
	}

	@Override
	protected void populateUserDataIntoNewDb() {
	}

	@Override
	public boolean onCreateCustomInit() {
		return true;
	}

	@Override
	protected void performDbSanity() {
		EventLogger.DATABASE.info(type.name() + " Sanity done");
	}
}
