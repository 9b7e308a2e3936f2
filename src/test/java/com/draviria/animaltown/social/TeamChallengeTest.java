/*
 * Exercises TeamChallenge's static registry against an installed ServerCalls whose recorded
 * request URLs are read back per ServerAction. The player's id comes from a preference set to 42.
 * The first test checks that activation before the user start does nothing, that activation inside
 * the window makes one team holding only the player, and that repeated activation and completion
 * each act once. The second test checks which challenge Quest.getFirstChallengeQuest picks when
 * every team is completed. The third checks the season named on each status request.
 */
package com.draviria.animaltown.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.backend.ServerCalls;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

@RunWith(RobolectricTestRunner.class)
public class TeamChallengeTest
{
	private TestKiwiGame game;
	private ServerCalls server;

	@Before
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
		game.openGameDb(TeamChallengeTest.class);
		server = ServerCalls.install();
		User.setPreference("kiwi_user_id_007", "42");
		// The id is reset after the preference is written so that it is read again; the tests
		// expect 42.
		User.resetUserId();
	}

	@After
	public void tearDown()
	{
		// The registry and the enabled flag are static, so both are reset to keep teams from one
		// test out of the next.
		TeamChallenge.disposeOnFinish();
		GameParameter.teamChallengeEnabled = false;
		ServerCalls.uninstall();
		TestKiwiGame.uninstall();
	}

	private void at(long seconds)
	{
		game.elapsedTime = seconds * 1000;
	}

	private static String date(long seconds)
	{
		return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date(seconds * 1000));
	}

	private static Quest challenge(String id, long userStart, long userEnd)
	{
		Quest quest = new Quest();
		quest.id = id;
		quest.userStartTime = date(userStart);
		quest.userEndTime = date(userEnd);
		return quest;
	}

	private static void season(String id, long start, long end) throws Exception
	{
		Season season = new Season();
		season.id = id;
		season.startTime = date(start);
		season.endTime = date(end);
		AssetHelper.getSeasonsDao().create(season);
	}

	@Test
	public void aStartedChallengeGetsATeamOfThePlayerAloneOnceAndItsScoreWhenOver()
	{
		Quest quest = challenge("team_ch", 2000, 3000);
		at(1500);
		TeamChallenge.onChallengeActivation(quest);
		// At 1500 the user start of 2000 has not come, so no team exists yet.
		assertNull(TeamChallenge.getTeamChallengeByChallengeId("team_ch"));

		at(2500);
		TeamChallenge.onChallengeActivation(quest);
		TeamChallenge team = TeamChallenge.getTeamChallengeByChallengeId("team_ch");
		assertEquals(1, team.teamMembers.size());
		assertEquals(42, team.teamMembers.get(0).userId);
		assertEquals(TeamChallenge.TeamChallengeStatus.ACTIVE.getName(), team.status);
		// A second activation keeps the same team object and sends no second create request.
		TeamChallenge.onChallengeActivation(quest);
		assertSame(team, TeamChallenge.getTeamChallengeByChallengeId("team_ch"));
		assertEquals(1, server.urls(ServerAction.SOCIAL_TEAM_CREATE).size());

		// The final score goes out with the completed status, once.
		team.updateScore(42, 15);
		TeamChallenge.onChallengeTimeCompletion(quest);
		TeamChallenge.onChallengeTimeCompletion(quest);
		assertEquals(TeamChallenge.TeamChallengeStatus.COMPLETED.getName(), team.status);
		List<String> status = server.urls(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS);
		assertEquals(1, status.size());
		assertTrue(status.get(0).contains("score=15&status=completed"));
	}

	@Test
	public void withNoRunningChallengeTheTeamOfTheNewestChallengeIsTheFirst() throws Exception
	{
		GameParameter.teamChallengeEnabled = true;
		AssetHelper.getQuestDao().create(challenge("old_ch", 1000, 2000));
		AssetHelper.getQuestDao().create(challenge("new_ch", 3000, 4000));
		// Both teams are completed and the clock of 5000 lies past both end times, so no challenge
		// is running.
		TeamChallenge.teamChallenges.put("old_ch", new TeamChallenge("old_ch", 1, "completed"));
		TeamChallenge.teamChallenges.put("new_ch", new TeamChallenge("new_ch", 2, "completed"));
		at(5000);
		assertEquals("new_ch", Quest.getFirstChallengeQuest().id);
	}

	@Test
	public void aTeamsStatusGoesOutWithTheCurrentSeasonElseTheLastEnded() throws Exception
	{
		season("spring", 1000, 2200);
		season("summer", 2201, 2400);
		season("autumn", 3500, 9000);
		Quest first = challenge("first_ch", 2000, 2500);
		Quest second = challenge("second_ch", 3000, 4000);

		// Tracing the seasons: the first challenge completes at 2500, which falls in no season, so
		// the last ended one, summer (ended 2400), is sent. The second completes at 3500, inside
		// autumn (3500–9000), so autumn is sent.
		at(2300);
		TeamChallenge.onChallengeActivation(first);
		at(2500);
		TeamChallenge.onChallengeTimeCompletion(first);
		at(3500);
		TeamChallenge.onChallengeActivation(second);
		TeamChallenge.onChallengeTimeCompletion(second);
		List<String> status = server.urls(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS);
		assertTrue(status.get(0).endsWith("&season=summer"));
		assertTrue(status.get(1).endsWith("&season=autumn"));
	}
}
