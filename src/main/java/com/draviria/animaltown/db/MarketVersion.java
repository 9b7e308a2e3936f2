/*
 * Reads and writes the content version through the one row keyed by Config.VERSION_STRING; a read
 * falls back to 0, and a write creates the row or overwrites it.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.sql.SQLException;

/**
 * The single row ("version") holding the market (content) version that a database was last
 * brought up to.
 */
@DatabaseTable(tableName = "market_version")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {

	@DatabaseField(id = true, columnName = "id")
	public String id;

	@DatabaseField
	public long version;

	public static long getMarketVersion() {
		// This overload always reads from the game database.
		return getMarketVersion(GenericDbHelper.DbType.GAME_DB);
	}

	/**
	 * 0 when the database holds no version row.
	 */
	public static long getMarketVersion(GenericDbHelper.DbType type) {
		MarketVersion marketVersion = AssetHelper.getInstance(type, MarketVersion.class, Config.VERSION_STRING);
		return marketVersion != null ? marketVersion.version : 0;
	}

	public static void updateMarketVersion(long version) {
		// A fresh object with the fixed id lets createOrUpdate insert the row the first time and
		// update that same row afterwards, so only one version row stays.
		MarketVersion marketVersion = new MarketVersion();
		marketVersion.id = Config.VERSION_STRING;
		marketVersion.version = version;
		try {
			AssetHelper.getMarketVersionDao().createOrUpdate(marketVersion);
		} catch (SQLException e) {
			// A failed write is only printed, and the stored version stays as it was.
			e.printStackTrace();
		}
	}
}
