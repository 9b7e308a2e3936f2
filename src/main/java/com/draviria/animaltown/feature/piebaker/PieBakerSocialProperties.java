package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's pie baker progress as the team sees it: pies, pies per second and when they were
 * counted, sent with the challenge id and read back from the player's own team entry.
 */
public class PieBakerSocialProperties {
	public static long pieCountTillNow = 0L;

	/**
	 * Reads the player's own last sent progress for the current pie baker challenge, if any.
	 */
	public static void initialize() {
		pieCountTillNow = 0L;
		TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(PieCalculator.pieBakerQuest.id);
		if (teamChallenge == null) {
			return;
		}
		for (TeamChallenge.TeamMember member : teamChallenge.teamMembers) {
			if (Long.toString(member.userId).equals(User.getUserId())) {
				member.initializePieBakerSocialProperties(PieCalculator.pieBakerQuest.id);
				pieCountTillNow = member.getPieCount();
			}
		}
	}

	public static void updateUserSocialProperties(long pieCount, long piesPerSecond, long updateTime, String challengeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pie_count", Long.toString(pieCount));
		params.put("pps", Long.toString(piesPerSecond));
		params.put("update_time", Long.toString(updateTime));
		params.put("challenge_id", challengeId);
		ServerApi.updateUserSocialProperties(params, true);
	}
}
