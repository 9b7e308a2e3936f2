/*
 * Each test starts TestKiwiGame and builds a Robolectric AndroidGame activity. The activity's
 * database path is where files are laid down and then checked on disk. setUp resets the static
 * KiwiGame.isGameDBUpgraded flag so a value set by an earlier test cannot carry over. tearDown's
 * uninstall closes every helper afterwards.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.db.PendingDownload;
import com.velvivia.skullislandalpha.AndroidGame;

/**
 * The start-up path of the databases: the bundled copies laid down on a fresh install, files of
 * older versions replaced with the player's rows kept, shared helpers, and what corruption deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest
{
	private TestKiwiGame game;
	private AndroidGame activity;

	@Before
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
		activity = Robolectric.buildActivity(AndroidGame.class).get();
		// The flag is static and outlives a test, and the fresh-install test asserts that init
		// sets it.
		KiwiGame.isGameDBUpgraded = false;
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	private File file(String name)
	{
		return activity.getDatabasePath(name);
	}

	/**
	 * A closed DbManager answers getConnectionSource with IllegalStateException. Any other outcome
	 * fails the test with the type's name.
	 */
	private static void assertClosed(DbType type)
	{
		try
		{
			DbManager.get(type).getConnectionSource();
			fail(type + " left open");
		}
		catch (IllegalStateException e)
		{
			// closed
		}
	}

	@Test
	public void aFreshInstallLaysDownTheBundledDatabasesAndChecksThem() throws Exception
	{
		// On a fresh install, init copies the bundled game database under the current version's
		// name and reports the upgrade through KiwiGame.isGameDBUpgraded.
		assertTrue(GameDbHelper.init(activity));
		assertTrue(KiwiGame.isGameDBUpgraded);
		assertTrue(DbManager.checkDataBase(activity, "brightwood34.sqlite"));
		assertTrue(UserDataTablesDbHelper.init(activity));
		assertTrue(DbManager.checkDataBase(activity, "user_tables1.sqlite"));
		// No older user tables file existed, so the user tables DbManager records no upgrade even
		// though init laid down user_tables1.sqlite.
		assertFalse(DbManager.get(DbType.USER_TABLES_DB).dbUpgraded);
		// The sanity check found the level data, and every helper was released.
		assertEquals(0, game.corruptions.size());
		assertClosed(DbType.GAME_DB);
		assertClosed(DbType.USER_TABLES_DB);

		// Reopening after init shows that the laid-down copy holds level 1 for the happiness
		// resource.
		DbManager.get(DbType.GAME_DB).getHelper(activity, DbManagerTest.class);
		assertEquals(1, AssetHelper.getLevelObject(1, DbResource.Resource.HAPPINESS).level);
	}

	@Test
	public void anOlderGameFileIsReplacedAndItsMarketVersionKept() throws Exception
	{
		// Builds an older-version game file from the bundled copy and sets its market_version to
		// 7. That value must show up in the user preferences once init replaces the file.
		game.copyAsset(GameDbHelper.APK_DATABASE_NAME, file("brightwood33.sqlite"));
		SQLiteDatabase old = SQLiteDatabase.openDatabase(file("brightwood33.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.execSQL("UPDATE market_version SET version = ?", new Object[] { 7 });
		old.close();

		assertTrue(GameDbHelper.init(activity));
		assertTrue(DbManager.get(DbType.GAME_DB).dbUpgraded);
		assertFalse(file("brightwood33.sqlite").exists());
		assertTrue(DbManager.checkDataBase(activity, "brightwood34.sqlite"));
		// The kept market version is read back from the preference as the string "7".
		assertEquals("7", IUserPrefs.LAST_USER_MARKET_VERSION.getPrefsValueOnInit("", null));
	}

	@Test
	public void pendingDownloadsOfAnOldUserTablesFileMoveIntoTheNewOne() throws Exception
	{
		// The databases directory may not exist yet in a fresh test environment, so it is created
		// before the old file is made.
		file("user_tables.sqlite").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file("user_tables.sqlite"), null);
		// Only the two tables are made, using the older file's columns. The inserted row leaves
		// subFolder, updateTime and downloadAttempts unset.
		old.execSQL("CREATE TABLE pending_downloads (download_id INTEGER PRIMARY KEY, url VARCHAR, subFolder VARCHAR, "
				+ "fileName VARCHAR, minLevel INTEGER, updateTime BIGINT, downloadAttempts INTEGER)");
		old.execSQL("CREATE TABLE plan_purchase_transactions (order_id VARCHAR PRIMARY KEY, is_processed SMALLINT, is_consumed SMALLINT, "
				+ "package_name VARCHAR, purchase_token VARCHAR, notification_id VARCHAR, purchase_time BIGINT, nonce BIGINT)");
		old.execSQL("INSERT INTO pending_downloads (download_id, url, fileName, minLevel) VALUES (?, ?, ?, ?)",
				new Object[] { 12, "http://localhost/hut.zip", "hut.zip", 3 });
		old.close();

		assertTrue(UserDataTablesDbHelper.init(activity));
		assertTrue(DbManager.get(DbType.USER_TABLES_DB).dbUpgraded);
		assertFalse(file("user_tables.sqlite").exists());
		// By now the old user_tables.sqlite is gone, so the row can only be read from the new file
		// through a fresh helper.
		DbManager.get(DbType.USER_TABLES_DB).getHelper(activity, DbManagerTest.class);
		List<PendingDownload> downloads = AssetHelper.getPendingDownloadDao().queryForAll();
		assertEquals(1, downloads.size());
		assertEquals("hut.zip", downloads.get(0).fileName);
		assertEquals(3, downloads.get(0).minLevel);
	}

	@Test
	public void aHelperIsSharedUntilItsLastHolderReleasesIt() throws Exception
	{
		game.openGameDb(DbManagerTest.class);
		DbManager manager = DbManager.get(DbType.GAME_DB);
		// Both holder classes get the same helper object. Releasing one holder leaves it open, as
		// the next query shows, and only releasing the last holder closes it.
		assertSame(manager.getHelper(activity, AndroidGame.class), manager.getHelper(activity, DbManagerTest.class));
		manager.releaseHelper(DbManagerTest.class);
		assertEquals(1, AssetHelper.getLevelObject(1, DbResource.Resource.XP).level);
		manager.releaseHelper(AndroidGame.class);
		assertClosed(DbType.GAME_DB);
	}

	@Test
	public void onlyAFileThatOpensAsADatabaseCounts() throws Exception
	{
		// With no file the check fails. A plain text file of that name fails too, so existence
		// alone is not enough.
		assertFalse(DbManager.checkDataBase(activity, "brightwood34.sqlite"));
		file("brightwood34.sqlite").getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file("brightwood34.sqlite"));
		out.write("not a database, only some text that is long enough to be read as a header".getBytes("UTF-8"));
		out.close();
		assertFalse(DbManager.checkDataBase(activity, "brightwood34.sqlite"));
	}

	@Test
	public void corruptionDeletesTheGameAndStaticFilesButNotTheUserTables() throws Exception
	{
		// The journal and service files share the game version's name, and user_tables1.sqlite is
		// the only user file.
		List<String> names = Arrays.asList("brightwood34.sqlite", "brightwood34.sqlite-journal", "service_brightwood34.sqlite",
				"user_tables1.sqlite");
		for (String name : names)
		{
			file(name).getParentFile().mkdirs();
			assertTrue(file(name).createNewFile());
		}
		activity.clearApplicationDataBase();
		for (String name : names)
		{
			// The assertion message is the file name. Each file must still exist exactly when its
			// name starts with user_tables.
			assertEquals(name, name.startsWith("user_tables"), file(name).exists());
		}
	}
}
