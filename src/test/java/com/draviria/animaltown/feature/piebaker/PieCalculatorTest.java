/*
 * Tests PieCalculator's pie count against a clock set by hand: at writes seconds into the game's
 * elapsed time in milliseconds, and each test moves it before reading. setUp empties the upgrade
 * list so the base rate is 1 pie a second, sets the pie quest and initializes at 1000 s. tearDown
 * disposes the calculator and the team challenges and restores the static upgrade list and cherry
 * state, which would otherwise carry into the next test.
 */
package com.draviria.animaltown.feature.piebaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.PieBakerActor.TempBoostType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.piebaker.PieCalculator.TempPieBoost;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;

@RunWith(RobolectricTestRunner.class)
public class PieCalculatorTest
{
	private TestKiwiGame game;

	@Before
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
		// No upgrades owned: the bakery makes the default one pie a second.
		PieBakerActor.setUpgradeItemList(new ArrayList<UpgradeItem>());
		Quest quest = new Quest();
		quest.id = "pie_challenge";
		PieCalculator.pieBakerQuest = quest;
		at(1000);
		PieCalculator.initialize();
	}

	@After
	public void tearDown()
	{
		PieCalculator.disposeOnFinish();
		PieBakerActor.setUpgradeItemList(null);
		TeamChallenge.disposeOnFinish();
		PiePlate.cherryState = PiePlate.CherryState.PLAIN;
		TestKiwiGame.uninstall();
	}

	private void at(long seconds)
	{
		game.elapsedTime = seconds * 1000;
	}

	@Test
	public void piesBakeAtThePermanentRatePlusEachBoostWhileItRuns()
	{
		at(1010);
		// Ten seconds from 1000 at 1 pie a second give 10.
		assertEquals(10, PieCalculator.getPieCountTillNow());
		// The cherry adds 10 pies a second for 30 seconds.
		PieCalculator.addTempBoost(new TempPieBoost(TempBoostType.CHERRY));
		at(1020);
		assertEquals(1 + PieBakerProperties.cherryBoostValue, PieCalculator.getPPS());
		PieCalculator.addPies(5);
		// The 10 pies baked before the cherry, 10 seconds at 11 a second and the 5 added make 125.
		assertEquals(10 + 10 * 11 + 5, PieCalculator.getPieCount());

		// Read once, long after the boost ended: only its 20 remaining seconds count.
		at(1060);
		// From 1020 the cherry has 20 of its 30 seconds left: 40 seconds at the base rate plus 20
		// seconds at the extra 10 give 365.
		assertEquals(125 + 40 + 20 * 10, PieCalculator.getPieCountTillNow());
		assertEquals(1, PieCalculator.getPPS());
	}

	@Test
	public void aNewSessionResumesFromTheTeamProgressWithTheBoostsStillRunning()
	{
		PieCalculator.addTempBoost(new TempPieBoost(TempBoostType.ENERGY));
		PieCalculator.addTempBoost(new TempPieBoost(TempBoostType.CHERRY));
		// The session closes with both boosts running; both started at 1000.
		PieCalculator.disposeOnFinish();

		// The team holds the player's progress sent at 1000: 500 pies at 2 a second.
		User.setPreference("kiwi_user_id_007", "42");
		User.resetUserId();
		TeamChallenge team = new TeamChallenge("pie_challenge", 7, TeamChallenge.TeamChallengeStatus.ACTIVE.getName());
		TeamChallenge.TeamMember me = new TeamChallenge.TeamMember(42, "kiwi", "42", "me", null);
		me.socialProperties = new HashMap<String, String>();
		me.socialProperties.put("challenge_id", "pie_challenge");
		me.socialProperties.put("pie_count", "500");
		me.socialProperties.put("pps", "2");
		me.socialProperties.put("update_time", "1000");
		team.teamMembers.add(me);
		TeamChallenge.teamChallenges.put("pie_challenge", team);

		Quest quest = new Quest();
		quest.id = "pie_challenge";
		PieCalculator.pieBakerQuest = quest;
		// The clock reads 1040 before initialize, so the stored progress and the boosts are picked
		// up 40 seconds later.
		at(1040);
		PieBakerSocialProperties.initialize();
		PieCalculator.initialize();
		// The 500 stored pies plus 40 seconds at 2 a second.
		assertEquals(580, PieCalculator.getPieCountTillNow());
		// The energy boost (60 s) still runs; the cherry (30 s) ended while the game was closed.
		assertTrue(PieCalculator.boostFromLastSession);
		assertEquals(1 + PieBakerProperties.energyBoostValue, PieCalculator.getPPS());

		PiePlate.cherryState = PiePlate.CherryState.CHERRY_PARTICLES;
		// The cherry has been over since 1030, so its particles go back to plain.
		PieCalculator.checkAndCreditBoost();
		assertEquals(PiePlate.CherryState.PLAIN, PiePlate.cherryState);
		at(1070);
		PieCalculator.checkAndCreditBoost();
		// The energy boost started at 1000 and runs to 1060: 20 seconds at 6 a second, then 10
		// seconds at the base 1.
		assertEquals(580 + 20 * 6 + 10, PieCalculator.getPieCountTillNow());
		assertEquals(1, PieCalculator.getPPS());
	}
}
