package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.DbManager;

import java.sql.SQLException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Static access to the DAOs of the three databases. Each DAO is made on the connection source of
 * the helper that DbManager currently holds open for its database, and kept until that source
 * changes.
 */
public class GenericDbHelper {

	public enum DbType {
		GAME_DB("brightwood", true),
		STATIC_DB("service_brightwood", true),
		USER_TABLES_DB("user_tables", false);

		private final String filePrefix;
		private final boolean deleteable;

		DbType(String filePrefix, boolean deleteable) {
			this.filePrefix = filePrefix;
			this.deleteable = deleteable;
		}

		public String getFilePrefix() {
			return filePrefix;
		}

		/**
		 * True for a file of the game or static database, which can be rebuilt from the bundled
		 * copy; the user tables database holds the player's own rows and is never deleted.
		 */
		public static boolean isDeleteableDatabase(String fileName) {
			for (DbType type : values()) {
				if (type.deleteable && fileName.startsWith(type.filePrefix)) {
					return true;
				}
			}
			return false;
		}
	}

	private static final Map<DbType, Map<Class<?>, Dao<?, ?>>> daos = new EnumMap<DbType, Map<Class<?>, Dao<?, ?>>>(DbType.class);

	public static ConnectionSource getConnectionSource(DbType type) {
		return DbManager.get(type).getConnectionSource();
	}

	public static <T> Dao getDao(Class<T> clazz) {
		return getDao(DbType.GAME_DB, clazz);
	}

	/**
	 * Content DAOs (game and static databases) keep an object cache, so repeated lookups of a row
	 * give the same instance until clearDaoObjectCache. The DAO is returned raw, so callers type
	 * its id as they need.
	 */
	public static synchronized <T> Dao getDao(DbType type, Class<T> clazz) {
		ConnectionSource connectionSource = getConnectionSource(type);
		Map<Class<?>, Dao<?, ?>> typeDaos = daos.get(type);
		if (typeDaos == null) {
			typeDaos = new HashMap<Class<?>, Dao<?, ?>>();
			daos.put(type, typeDaos);
		}
		Dao<T, ?> dao = (Dao<T, ?>) typeDaos.get(clazz);
		if (dao == null || dao.getConnectionSource() != connectionSource) {
			try {
				dao = DaoManager.createDao(connectionSource, clazz);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			if (type != DbType.USER_TABLES_DB) {
				checkAndSetDaoCache(dao, true);
			}
			typeDaos.put(clazz, dao);
		}
		return dao;
	}

	/**
	 * Turns the DAO's object cache on or off, leaving it as it is when it is already so. Tables
	 * without an id column cannot cache and are left alone.
	 */
	public static void checkAndSetDaoCache(Dao dao, boolean enabled) {
		if (enabled == (dao.getObjectCache() != null)) {
			return;
		}
		try {
			dao.setObjectCache(enabled);
		} catch (SQLException e) {
			EventLogger.DATABASE.debug("Object cache not changed for " + dao.getDataClass() + " : " + e.getMessage());
		} catch (IllegalStateException e) {
			EventLogger.DATABASE.debug("Object cache not changed for " + dao.getDataClass() + " : " + e.getMessage());
		}
	}

	/**
	 * Drops the DAOs of the database, so the next lookups make fresh ones, with empty caches, on
	 * its current connection.
	 */
	public static synchronized void initDao(DbType type) {
		Map<Class<?>, Dao<?, ?>> typeDaos = daos.remove(type);
		if (typeDaos != null) {
			for (Dao<?, ?> dao : typeDaos.values()) {
				dao.clearObjectCache();
				DaoManager.unregisterDao(dao.getConnectionSource(), dao);
			}
		}
	}

	public static synchronized void clearDaoObjectCache() {
		for (Map<Class<?>, Dao<?, ?>> typeDaos : daos.values()) {
			for (Dao<?, ?> dao : typeDaos.values()) {
				dao.clearObjectCache();
			}
		}
	}

	public static <T> void createTableIfNotExists(Class<T> clazz) {
		try {
			TableUtils.createTableIfNotExists(getConnectionSource(DbType.GAME_DB), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static <T> T getInstance(Class<T> clazz, Object id) {
		return getInstance(DbType.GAME_DB, clazz, id, true);
	}

	public static <T> T getInstance(DbType type, Class<T> clazz, Object id) {
		return getInstance(type, clazz, id, true);
	}

	/**
	 * The row with the given id, or null when there is none or the query fails. With verify, a
	 * verifiable row that fails its check is reported as a security error.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(DbType type, Class<T> clazz, Object id, boolean verify) {
		T object = null;
		try {
			Dao<T, Object> dao = getDao(type, clazz);
			object = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (verify) {
			AssetHelper.verify(object);
		}
		return object;
	}
}
