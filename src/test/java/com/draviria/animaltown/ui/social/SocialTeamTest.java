package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.host.GameHost;

/**
 * When the team challenge runs for the player, the player's new team goes to the server, which puts
 * the player in the open team of two other players; the team's members then show in the social
 * window and in the challenge's window, and a player who joins later shows after the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTeamTest
{
	private static final String CHALLENGE = "challenge_22_team";

	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void playerJoinsATeamAndSeesItsMembers() throws Exception
	{
		SocialPlay.bootAtLevel6(host);
		SocialPlay.otherPlayer("2", "bobby_beaver");
		SocialPlay.otherPlayer("3", "carla_crane");
		for (String other : new String[] {"2", "3"})
		{
			SocialPlay.send("teamchallenges/create_team?user_id=" + other + "&team_id=" + other + "01&challenge_id=" + CHALLENGE + "&required_count=4&status=active&lock_flag=false");
		}
		// At level 6 the server starts the team challenge: the player finds it on the next start.
		host.restartAtLevel(6);

		TeamChallenge team = null;
		for (int i = 0; i < 300 && (team == null || team.teamMembers.size() < 3); i += 10)
		{
			host.frames(10);
			team = TeamChallenge.getTeamChallengeByChallengeId(CHALLENGE);
		}
		assertNotNull(team);
		assertEquals(201, team.teamId);
		assertEquals(3, team.teamMembers.size());

		SocialPlay.openSocialWindow(host);
		String screen = SocialPlay.until(host, "Carla Cran");
		assertTrue(screen, screen.contains("TeamMemberWidget"));
		assertTrue(screen, screen.contains("Bobby Beav"));
		assertTrue(screen, screen.contains("text \"Me\""));

		// The challenge's window from the HUD lists the same members.
		SocialPlay.closePopups(host);
		assertTrue(host.tapActor("hud_challenge_button"));
		screen = SocialPlay.until(host, "TeamMemberContainer");
		assertTrue(screen, screen.contains("Bobby Beav") && screen.contains("Carla Cran") && screen.contains("text \"Me\""));

		// A fourth player joins; once the refresh interval has passed the game fetches the team again.
		SocialPlay.otherPlayer("4", "dora_duck");
		SocialPlay.send("teamchallenges/create_team?user_id=4&team_id=401&challenge_id=" + CHALLENGE + "&required_count=4&status=active&lock_flag=false");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(GameParameter.teamChallengeDiffCallInterval));
		for (int i = 0; i < 300 && TeamChallenge.getTeamChallengeByChallengeId(CHALLENGE).teamMembers.size() < 4; i += 10)
		{
			host.frames(10);
		}
		assertEquals(4, TeamChallenge.getTeamChallengeByChallengeId(CHALLENGE).teamMembers.size());
	}
}
