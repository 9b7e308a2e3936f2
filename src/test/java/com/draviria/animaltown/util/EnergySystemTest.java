/*
 * Checks the energy refill timer against the test clock. Each test starts a session at a fixed
 * server time, stores an energy collectable with a maximum of 5 and sets the refill step to 10
 * minutes. It then adds to elapsedTime to move server time forward. EnergySystem credits one unit
 * per whole step that passed and shows the time to the next unit as mm:ss, or an empty text when
 * energy is full.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

/**
 * Energy refilling by one unit every GameParameter.energyAutoGenTime minutes of server time,
 * up to the energy collectable's maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergySystemTest
{
	private static final String ENERGY = "energy_collectable";
	private static final long MINUTE = 60 * 1000L;
	private TestKiwiGame game;
	private Collectable energy;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
		game.openGameDb(EnergySystemTest.class);
		game.startSessionAt(1500000000L);
		energy = new Collectable();
		energy.id = ENERGY;
		energy.maxCount = 5;
		// The row is stored so that the maximum of 5 applies to energy during the test.
		AssetHelper.getDao(Collectable.class).createOrUpdate(energy);
		GameParameter.energyAutoGenTime = 10;
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	@Test
	public void energyEarnedWhileAwayIsCreditedUpToTheMaximum()
	{
		User.initializeCollectable(ENERGY, 2);
		EnergySystem.getInstance().checkAndStartTimer();
		// With 2 of 5 held, the timer starts at a full step of 10 minutes.
		assertEquals("10:00", EnergySystem.getInstance().getTimerText());

		game.elapsedTime += 25 * MINUTE;
		EnergySystem.getInstance().checkAndStartTimer();
		// 25 minutes hold two whole steps of 10, so energy goes 2 + 2 = 4.
		assertEquals(4, User.getCollectableCount(ENERGY));
		// The 5 minutes past the second unit count towards the next one.
		assertEquals("05:00", EnergySystem.getInstance().getTimerText());

		game.elapsedTime += 60 * MINUTE;
		// Sixty more minutes would be worth six units, but only one fits, so energy stops at 5;
		// the test expects reading the timer alone to credit it.
		assertEquals("", EnergySystem.getInstance().getTimerText());
		assertEquals(5, User.getCollectableCount(ENERGY));
	}

	@Test
	public void spendingFullEnergyStartsTheRefill() throws Exception
	{
		User.initializeCollectable(ENERGY, 5);
		assertEquals("", EnergySystem.getInstance().getTimerText());
		game.elapsedTime += 30 * MINUTE;
		// The 30 minutes spent at full energy earn nothing; the step starts only when the count
		// drops below the maximum, so the timer shows a full 10:00.
		User.reduceCollectableCount(energy, 1, true);
		assertEquals("10:00", EnergySystem.getInstance().getTimerText());
		game.elapsedTime += 10 * MINUTE;
		assertEquals("", EnergySystem.getInstance().getTimerText());
		assertEquals(5, User.getCollectableCount(ENERGY));
	}
}
