package com.draviria.animaltown.social;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

/**
 * Orders team challenges newest first, by the start of the player's time in their challenge.
 */
public class TeamChallengeComparator implements Comparator<TeamChallenge> {

	@Override
	public int compare(TeamChallenge first, TeamChallenge second) {
		long firstStart = getUserStartTime(first);
		long secondStart = getUserStartTime(second);
		return firstStart == secondStart ? 0 : (firstStart > secondStart ? -1 : 1);
	}

	private static long getUserStartTime(TeamChallenge teamChallenge) {
		Quest quest = AssetHelper.getQuest(teamChallenge.challengeId);
		return quest == null ? 0 : quest.getSpecialTime("userStartTime");
	}
}
