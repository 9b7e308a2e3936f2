/*
 * Drives SaleSystem and PlayerSegmentationSaleSystem directly, moving the clock through
 * game.elapsedTime and building FeaturesAndSale rows by hand. The first test walks a fixed
 * start/end window and a minimum-level gate. The second puts the player in the pre-program segment
 * and checks several things: level-triggered starts timed by deltaTime, a resume from a start the
 * server kept, the activateForBoth gate, and the return to live ops once the window passes.
 * tearDown disposes the statics of both systems and resets the User and GameParameter fields, so
 * that no activation leaks into the next test.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;

@RunWith(RobolectricTestRunner.class)
public class SaleSystemTest
{
	private static final long DAY = 86400;
	private TestKiwiGame game;

	@Before
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
		game.openGameDb(SaleSystemTest.class);
		User.setPreference(Config.APP_CREATION_TIME, "0");
	}

	@After
	public void tearDown()
	{
		SaleSystem.disposeOnFinish();
		PlayerSegmentationSaleSystem.disposeOnFinish();
		User.userFeaturesAndSales = new UserFeaturesAndSale[0];
		GameParameter.preProgramDuration = 0;
		TestKiwiGame.uninstall();
	}

	private void at(long seconds)
	{
		// The clock is in milliseconds: at(5000) sets 5,000,000.
		game.elapsedTime = seconds * 1000;
	}

	private static String date(long seconds)
	{
		// Formats the epoch seconds as local time in the string form that FeaturesAndSale start
		// and end times hold; kk gives hours 1–24.
		return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date(seconds * 1000));
	}

	private static FeaturesAndSale feature(int id, String name, long start, long end)
	{
		FeaturesAndSale feature = new FeaturesAndSale();
		feature.id = id;
		feature.featureName = name;
		// Every feature built here is meant for both kinds of player unless a test clears the
		// flag, as the dice sale does.
		feature.activateForBoth = 1;
		// A non-positive time leaves the field null, which the second test uses for sales with no
		// fixed window.
		feature.startTime = start > 0 ? date(start) : null;
		feature.endTime = end > 0 ? date(end) : null;
		return feature;
	}

	@Test
	public void aFixedWindowSaleStartsAtItsStartAndIsNotRestartedWhileOn()
	{
		long start = 1500000000;
		at(start - 1);
		SaleSystem.checkAndActivateFeature(feature(1, "sale_balloon", start, start + DAY));
		assertFalse(FeatureClass.sale_balloon.isFeatureOn());
		// With no pre-program preference set, the player sits in the live-ops segment.
		assertEquals(PlayerSegmentationSaleSystem.UserState.LIVE_OPS, PlayerSegmentationSaleSystem.getUserState());

		at(start);
		SaleSystem.checkAndActivateFeature(feature(1, "sale_balloon", start, start + DAY));
		assertTrue(FeatureClass.sale_balloon.isFeatureOn());
		// A second window for the running feature is ignored until its timers are cleared.
		SaleSystem.checkAndActivateFeature(feature(2, "sale_balloon", start, start + 2 * DAY));
		// The end stays 1500000000 + 86400 = 1500086400 and is not moved to the second window's
		// end.
		assertEquals(start + DAY, FeatureClass.sale_balloon.getEndTime());
		// One second past the end the sale reads as off without any further call.
		at(start + DAY + 1);
		assertFalse(FeatureClass.sale_balloon.isFeatureOn());

		// A sale above the player's level stays off.
		FeaturesAndSale mystery = feature(3, "mystery_box", start, start + 2 * DAY);
		mystery.minLevel = 5;
		SaleSystem.checkAndActivateFeature(mystery);
		assertFalse(FeatureClass.mystery_box.isFeatureOn());
	}

	@Test
	public void aPreProgramPlayerGetsLevelTriggeredSalesForTheirDeltaTime()
	{
		// The pre-program start level was reached at 1000 and the window lasts one day.
		User.setPreference("pre_programmed_sale", "1000");
		// The window thus runs from 1000 to 1000 + 86400 = 87400, so the clock at 5000 falls
		// inside it.
		GameParameter.preProgramDuration = 1;
		at(5000);
		PlayerSegmentationSaleSystem.check();
		assertEquals(PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM, PlayerSegmentationSaleSystem.getUserState());

		FeaturesAndSale mystery = feature(4, "mystery_box", 0, 0);
		mystery.triggerLevel = "3,5";
		mystery.deltaTime = 1;
		// Level 4 is not in the trigger list "3,5", so nothing starts until level 5.
		SaleSystem.checkAndActivateFeatureAtLevelUp(mystery, 4);
		assertFalse(FeatureClass.mystery_box.isFeatureOn());
		SaleSystem.checkAndActivateFeatureAtLevelUp(mystery, 5);
		assertTrue(FeatureClass.mystery_box.isFeatureOn());
		// A deltaTime of 1 runs for 3600 seconds, so it ends at 5000 + 3600 = 8600.
		assertEquals(5000 + 3600, FeatureClass.mystery_box.getEndTime());
		assertEquals(5000, SaleSystem.activatedFeatureAndSales.get(0).getStartTime());

		// A sale started in an earlier session runs its delta time from the start the server kept.
		UserFeaturesAndSale started = new UserFeaturesAndSale();
		started.setFeaturesAndSaleId(5);
		started.setStartTime(4000);
		User.userFeaturesAndSales = new UserFeaturesAndSale[] { started };
		FeaturesAndSale balloon = feature(5, "sale_balloon", 0, 0);
		balloon.deltaTime = 1;
		SaleSystem.checkAndActivateFeature(balloon);
		assertTrue(FeatureClass.sale_balloon.isFeatureOn());
		// The end is counted from the kept start of 4000, giving 7600, and not from the current
		// 5000.
		assertEquals(4000 + 3600, FeatureClass.sale_balloon.getEndTime());

		// A live sale not meant for both kinds of players is kept from pre-program players.
		FeaturesAndSale dice = feature(6, "dice_game", 4000, 9000);
		dice.activateForBoth = 0;
		SaleSystem.checkAndActivateFeature(dice);
		assertFalse(FeatureClass.dice_game.isFeatureOn());

		// Past the window the player is live: level triggers start nothing.
		SaleSystem.clearSaleSystemTimers(FeatureClass.mystery_box.getHudClass());
		// 87400 is the first second past the pre-program window.
		at(1000 + DAY);
		PlayerSegmentationSaleSystem.check();
		assertEquals(PlayerSegmentationSaleSystem.UserState.LIVE_OPS, PlayerSegmentationSaleSystem.getUserState());
		SaleSystem.checkAndActivateFeatureAtLevelUp(mystery, 5);
		assertFalse(FeatureClass.mystery_box.isFeatureOn());
	}
}
