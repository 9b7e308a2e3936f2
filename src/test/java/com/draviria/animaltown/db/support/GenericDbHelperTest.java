/*
 * Checks how GenericDbHelper reads rows through its DAOs, against a game database opened for each
 * test. Content rows of the game database come from a cache until clearDaoObjectCache empties it,
 * while user-table rows are built anew on each read. Every row of the listed content tables must
 * pass its check on the bundled data. A row changed by raw SQL fails the check on a checked read,
 * and that read also switches off sending actions to the server; a change saved through
 * MarketWrapper still passes.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.MarketWrapper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.db.PendingDownload;

/**
 * Rows read through the shared DAOs: cached content rows, and the hash that tells a content row
 * edited outside the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericDbHelperTest
{
	/**
	 * Content tables whose rows implement IVerifiable; the verification test casts each of their
	 * rows to it.
	 */
	private static final Class<?>[] VERIFIABLE_TABLES = { Asset.class, AssetCost.class, AssetStateCost.class,
			AssetStateReward.class, AutoGenerationProbability.class, DailyBonusItem.class, GameParameter.class, Level.class,
			LevelReward.class, Plan.class, PlanItem.class, QuestReward.class };

	private TestKiwiGame game;

	@Before
	public void setUp() throws Exception
	{
		// Installed before each test and uninstalled in tearDown, so each test runs against a game
		// and a game database opened for it.
		game = TestKiwiGame.install();
		game.openGameDb(GenericDbHelperTest.class);
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void contentRowsAreCachedAndUserRowsAreReadAfresh() throws Exception
	{
		Asset hut = GenericDbHelper.getInstance(Asset.class, "hut");
		assertEquals("hut", hut.id);
		assertSame(hut, GenericDbHelper.getInstance(Asset.class, "hut"));
		GenericDbHelper.clearDaoObjectCache();
		assertNotSame(hut, GenericDbHelper.getInstance(Asset.class, "hut"));
		assertNull(GenericDbHelper.getInstance(Asset.class, "castle"));

		// Opens the helper of the user tables database so that the PendingDownload DAO below has a
		// database to write to.
		DbManager.get(DbType.USER_TABLES_DB).getHelper(game.context, GenericDbHelperTest.class);
		PendingDownload download = new PendingDownload();
		download.downloadId = 4;
		GenericDbHelper.getDao(DbType.USER_TABLES_DB, PendingDownload.class).create(download);
		// Two reads of the same user row give two objects, unlike the hut above, so user rows are
		// not served from the cache.
		assertNotSame(GenericDbHelper.getInstance(DbType.USER_TABLES_DB, PendingDownload.class, 4),
				GenericDbHelper.getInstance(DbType.USER_TABLES_DB, PendingDownload.class, 4));
	}

	@Test
	public void everyVerifiableRowOfTheBundledDatabaseVerifies() throws Exception
	{
		int rows = 0;
		for (Class<?> table : VERIFIABLE_TABLES)
		{
			for (Object row : GenericDbHelper.getDao(table).queryForAll())
			{
				assertTrue(table.getSimpleName() + " " + row, ((IVerifiable) row).isVerified());
				rows++;
			}
		}
		// Guards against a pass on empty or unread tables: more than 100 rows must have been
		// checked.
		assertTrue(rows > 100);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRowEditedOutsideTheGameIsASecurityErrorButADiffWrittenByTheGameIsNot() throws Exception
	{
		Asset hut = GenericDbHelper.getInstance(Asset.class, "hut");
		hut.minLevel = 2;
		new MarketWrapper().updateAll(new BaseDaoEnabled[] { hut });
		GenericDbHelper.clearDaoObjectCache();
		// Set true first, so that its value after each later read shows whether that read switched
		// it off.
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// A change saved through MarketWrapper still verifies after a fresh load and leaves the
		// flag on.
		assertEquals(2, GenericDbHelper.getInstance(Asset.class, "hut").minLevel);
		assertTrue(ServerConfig.SEND_ACTION_TO_SERVER);

		// Raw SQL changes the row without going through the game, so the row no longer verifies.
		GenericDbHelper.getDao(Asset.class).updateRaw("UPDATE assets SET min_level = ? WHERE asset_id = ?", "1", "hut");
		GenericDbHelper.clearDaoObjectCache();
		// Read without the check, nothing is reported.
		assertEquals(1, GenericDbHelper.getInstance(DbType.GAME_DB, Asset.class, "hut", false).minLevel);
		assertTrue(ServerConfig.SEND_ACTION_TO_SERVER);
		// Emptied again so that the checked read loads the row from the database instead of
		// reusing one the unchecked read may have cached.
		GenericDbHelper.clearDaoObjectCache();
		assertFalse(GenericDbHelper.getInstance(Asset.class, "hut").isVerified());
		// The game stops talking to the server.
		assertFalse(ServerConfig.SEND_ACTION_TO_SERVER);
	}
}
