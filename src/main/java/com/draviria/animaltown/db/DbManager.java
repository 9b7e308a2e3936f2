package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.velvivia.skullislandalpha.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One manager per database. It owns the open helper, shared by every class that asked for it
 * until the last of them releases it, and it creates, copies, upgrades and checks the file of the
 * current schema version.
 */
public class DbManager {

	private static final Map<DbType, DbManager> managers = new EnumMap<DbType, DbManager>(DbType.class);

	static {
		managers.put(DbType.GAME_DB, new DbManager(DbType.GAME_DB, GameDbHelper.class, GameDbHelper.NEW_DATABASE_VERSION));
		managers.put(DbType.STATIC_DB, new DbManager(DbType.STATIC_DB, ServiceDbHelper.class, ServiceDbHelper.NEW_DATABASE_VERSION));
		managers.put(DbType.USER_TABLES_DB, new DbManager(DbType.USER_TABLES_DB, UserDataTablesDbHelper.class, UserDataTablesDbHelper.NEW_DATABASE_VERSION));
	}

	public final DbType type;
	/**
	 * The file of the model before files were versioned.
	 */
	public final String OLD_GAME_DATABASE_NAME;
	public final String NEW_GAME_DATABASE_NAME;
	public boolean dbUpgraded = false;

	private final Class<? extends FileDbHelper> helperClass;
	private final int version;
	private FileDbHelper helper;
	private final Set<Class> holders = new HashSet<Class>();

	private DbManager(DbType type, Class<? extends FileDbHelper> helperClass, int version) {
		this.type = type;
		this.helperClass = helperClass;
		this.version = version;
		OLD_GAME_DATABASE_NAME = type.getFilePrefix() + ".sqlite";
		NEW_GAME_DATABASE_NAME = getDbVersionFileName(version);
	}

	public static DbManager get(DbType type) {
		return managers.get(type);
	}

	/**
	 * For example "brightwood34.sqlite" for version 34 of the game database.
	 */
	public String getDbVersionFileName(int dbVersion) {
		return type.getFilePrefix() + dbVersion + ".sqlite";
	}

	/**
	 * A helper left open by an earlier activity is closed, so this launch starts on a fresh
	 * connection.
	 */
	public synchronized void beforeDbHelperInit(AndroidGame context) {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		holders.clear();
		EventLogger.INIT_DATABASE.info(type.name() + " ready for " + NEW_GAME_DATABASE_NAME);
	}

	public void resetUpgradeFlags() {
		dbUpgraded = false;
	}

	/**
	 * True when the file exists and opens as a database.
	 */
	public static boolean checkDataBase(Context context, String dbName) {
		File file = context.getDatabasePath(dbName);
		if (!file.exists()) {
			return false;
		}
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			try {
				// SQLite reads the file's header only on the first statement.
				db.getVersion();
			} finally {
				db.close();
			}
			return true;
		} catch (Exception e) {
			EventLogger.DATABASE.info("Database " + dbName + " does not open : " + e);
			return false;
		}
	}

	/**
	 * True when the file of newVersion exists. Otherwise the newest older file (or the unversioned
	 * oldDbName) found is opened, its user rows are read and it is deleted, and the upgrade flag is
	 * set.
	 */
	public boolean checkAndSetCopyOrUpgrade(Context context, String oldDbName, int newVersion) {
		if (checkDataBase(context, getDbVersionFileName(newVersion))) {
			return true;
		}
		for (int oldVersion = newVersion - 1; oldVersion > 0; oldVersion--) {
			if (checkDataBase(context, getDbVersionFileName(oldVersion))) {
				upgradeFrom(context, getDbVersionFileName(oldVersion), oldVersion);
				return false;
			}
		}
		if (oldDbName != null && checkDataBase(context, oldDbName)) {
			upgradeFrom(context, oldDbName, 1);
		}
		return false;
	}

	private synchronized void upgradeFrom(Context context, String oldDbName, int oldVersion) {
		EventLogger.INIT_DATABASE.info(type.name() + " upgrading from " + oldDbName);
		FileDbHelper current = helper;
		FileDbHelper oldHelper = newHelper(context, oldDbName, oldVersion);
		helper = oldHelper;
		try {
			oldHelper.populateUserDataFromOldDb();
		} finally {
			helper = current;
			oldHelper.close();
		}
		context.deleteDatabase(oldDbName);
		oldHelper.setUpgradeFlag();
	}

	private FileDbHelper newHelper(Context context, String dbName, int dbVersion) {
		try {
			return helperClass.getConstructor(Context.class, String.class, int.class).newInstance(context, dbName, dbVersion);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the helper on the current version's file if nobody holds it yet, and records
	 * askingClass as a holder until releaseHelper(askingClass).
	 */
	public synchronized FileDbHelper getHelper(Context context, Class askingClass) {
		if (helper == null) {
			helper = newHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, NEW_GAME_DATABASE_NAME, version);
		}
		holders.add(askingClass);
		return helper;
	}

	/**
	 * The helper closes when its last holder releases it.
	 */
	public synchronized void releaseHelper(Class askingClass) {
		holders.remove(askingClass);
		if (holders.isEmpty() && helper != null) {
			helper.close();
			helper = null;
		}
	}

	/**
	 * The connection of the open helper; an IllegalStateException when no class holds it.
	 */
	public synchronized ConnectionSource getConnectionSource() {
		if (helper == null) {
			throw new IllegalStateException(type.name() + " is not open");
		}
		return helper.getConnectionSource();
	}

	/**
	 * Creates the current version's file (empty) and returns whether it should now be filled
	 * from the bundled copy.
	 */
	public boolean createNewDB(Context context, Class askingClass) {
		FileDbHelper newDbHelper = getHelper(context, askingClass);
		try {
			newDbHelper.getWritableDatabase();
			return newDbHelper.onCreateCustomInit();
		} finally {
			releaseHelper(askingClass);
		}
	}

	public synchronized void deleteCurrentVersionDB(Context context) {
		if (helper != null) {
			helper.close();
			helper = null;
			holders.clear();
		}
		context.deleteDatabase(NEW_GAME_DATABASE_NAME);
		EventLogger.INIT_DATABASE.info(type.name() + " " + NEW_GAME_DATABASE_NAME + " deleted");
	}

	/**
	 * Copies the database bundled in the apk assets over the current version's file. The static
	 * database has no bundled copy of its own (it is copied from the game database) and returns
	 * false.
	 */
	public boolean copyDataBase(AndroidGame context) throws IOException {
		String apkName;
		if (type == DbType.GAME_DB) {
			apkName = context.getApkGameDatabaseName();
		} else if (type == DbType.USER_TABLES_DB) {
			apkName = context.getApkUserDatabaseName();
		} else {
			return false;
		}
		File outFile = new File(context.getActualDatabasePath(NEW_GAME_DATABASE_NAME));
		outFile.getParentFile().mkdirs();
		InputStream in = context.getAndroidAssetManager().open(apkName);
		OutputStream out = new FileOutputStream(outFile);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		EventLogger.INIT_DATABASE.info(type.name() + " copied from " + apkName);
		return true;
	}

	/**
	 * Brings the copied game database from the schema version stored in its file (SQLite
	 * user_version) up to GameDbHelper.NEW_DATABASE_VERSION by running each
	 * SchemaUpdates.gameDbSchemaUpdateForVersionN in order. A file without a stored version (0) is
	 * taken as current.
	 */
	public static void checkAndUpgradeSchema(AndroidGame context) {
		DbManager gameDbManager = get(DbType.GAME_DB);
		String path = context.getActualDatabasePath(gameDbManager.NEW_GAME_DATABASE_NAME);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		int schemaVersion = db.getVersion();
		db.close();
		if (schemaVersion <= 0 || schemaVersion >= GameDbHelper.NEW_DATABASE_VERSION) {
			return;
		}
		EventLogger.INIT_DATABASE.info("GAME_DB schema update from version " + schemaVersion);
		gameDbManager.getHelper(context, DbManager.class);
		try {
			for (int v = schemaVersion + 1; v <= GameDbHelper.NEW_DATABASE_VERSION; v++) {
				try {
					SchemaUpdates.class.getMethod("gameDbSchemaUpdateForVersion" + v).invoke(null);
				} catch (NoSuchMethodException e) {
					// no schema change in this version
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		} finally {
			gameDbManager.releaseHelper(DbManager.class);
		}
	}

	/**
	 * Runs the helper's sanity check on the current file.
	 */
	public void checkSanity(Context context, Class askingClass) {
		FileDbHelper sanityHelper = getHelper(context, askingClass);
		try {
			sanityHelper.performDbSanity();
		} finally {
			releaseHelper(askingClass);
		}
	}

	/**
	 * The whole start-up path of a database: keep the current file, or create it, fill it from the
	 * bundled copy unless the helper says otherwise, put back the rows kept from an older file, and
	 * check it. False when the copy fails.
	 */
	public boolean checkAndDoCopyOrUpgrade(AndroidGame context, Class askingClass) {
		resetUpgradeFlags();
		try {
			if (!checkAndSetCopyOrUpgrade(context, OLD_GAME_DATABASE_NAME, version)) {
				if (createNewDB(context, askingClass) && !copyDataBase(context)) {
					deleteCurrentVersionDB(context);
					return false;
				}
				if (dbUpgraded) {
					FileDbHelper newDbHelper = getHelper(context, askingClass);
					try {
						newDbHelper.populateUserDataIntoNewDb();
					} finally {
						releaseHelper(askingClass);
					}
				}
			}
			checkSanity(context, askingClass);
			return true;
		} catch (IOException e) {
			DbEventLogger.get().add(type, e);
			deleteCurrentVersionDB(context);
			return false;
		}
	}
}
