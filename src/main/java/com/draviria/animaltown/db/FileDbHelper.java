package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velvivia.skullislandalpha.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;

/**
 * Open helper of one database file. Each schema version lives in its own file (see
 * DbManager.getDbVersionFileName), so DbManager moves the user's rows from an old file into the
 * new one through the populate hooks.
 */
public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Thrown when a database fails its checks and has to be rebuilt.
	 */
	public static class DbException extends RuntimeException {
		public DbException(String message) {
			super(message);
		}
	}

	protected DbType type;

	public FileDbHelper(Context context, String dbFile, int dbVersion, DbType type) {
		super(context, dbFile, null, dbVersion);
		this.type = type;
	}

	/**
	 * A new game or static file is filled by copying the bundled database over it. A new user
	 * tables file gets its tables here, so rows kept from an old file can go in before any copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		EventLogger.INIT_DATABASE.info(type.name() + " created");
		if (type == DbType.USER_TABLES_DB) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, PendingDownload.class);
				TableUtils.createTableIfNotExists(connectionSource, PlanPurchaseTransaction.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * An open never upgrades or downgrades a file in place; each version has a file of its own.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A corrupt or tampered database: the deletable files are removed and the game restarts, so
	 * that the next launch copies fresh ones.
	 */
	public void onCorruption(AndroidGame context, Exception e) {
		EventLogger.DATABASE.info("CORRUPTION :- " + type.name() + " : " + e);
		AndroidCustomLogger.getInstance().handleException(e, LogEventType.DATABASE_STATE_ERROR);
		context.clearApplicationDataBase();
		context.forceRestart();
	}

	protected abstract void setUpgradeFlag();

	/**
	 * Reads the rows to keep while this helper is open on the old file.
	 */
	protected abstract void populateUserDataFromOldDb();

	/**
	 * Writes the kept rows while this helper is open on the new file.
	 */
	protected abstract void populateUserDataIntoNewDb();

	protected abstract void performDbSanity();

	/**
	 * Runs once a new file is created; false when the new file already holds its data and the
	 * bundled copy must not be laid over it.
	 */
	public abstract boolean onCreateCustomInit();
}
