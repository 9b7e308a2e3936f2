package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.util.IUserPrefs;

/**
 * The background diff alarm, set when the game goes to the background, runs the static data updater,
 * which applies the server's newer static data (market version 2, a changed game parameter) to the
 * static database and marks it to be copied into the game's database on the next start, where the
 * game uses the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticDataUpdateTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theBackgroundDiffAppliesTheServersNewerStaticData() throws Exception
	{
		host.start();
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		assertEquals(1, MarketVersion.getMarketVersion());
		assertEquals(5, AssetHelper.getDailyBonusCount());
		host.background();
		// The alarm goes off an hour (background_diff_start_after) after the game left.
		host.later(3700);

		KiwiGame.deviceApp.getTempHelper(DbType.STATIC_DB, StaticDataUpdateTest.class);
		assertEquals(2, MarketVersion.getMarketVersion(DbType.STATIC_DB));
		GameParameter bonusCount = (GameParameter) AssetHelper.getDao(DbType.STATIC_DB, GameParameter.class).queryForId("daily_bonus_count");
		assertEquals("6", bonusCount.value);
		assertTrue(bonusCount.isVerified());
		KiwiGame.deviceApp.releaseTempHelper(DbType.STATIC_DB, StaticDataUpdateTest.class);
		assertEquals("true", IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValue("", "false"));

		host.restart();
		host.frames(5);
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		assertEquals(2, MarketVersion.getMarketVersion());
		assertEquals(6, AssetHelper.getDailyBonusCount());
	}
}
