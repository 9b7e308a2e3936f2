package com.draviria.animaltown.social;

import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's team in one challenge: its members and their scores, the team's rank and status,
 * as the server sends it. A team of the player alone is made when a challenge starts without one.
 */
public class TeamChallenge {

	public static final int TEAM_MAX_COUNT = 4;

	/**
	 * The player's teams by challenge id.
	 */
	public static Map<String, TeamChallenge> teamChallenges = new HashMap<String, TeamChallenge>();

	public String challengeId;
	public long teamId;
	public int rank;
	public String status;
	public boolean lockedFlag;
	public int requiredCount = TEAM_MAX_COUNT;
	public List<TeamMember> teamMembers = new ArrayList<TeamMember>();

	public enum TeamChallengeStatus {
		ACTIVE("active"), COMPLETED("completed"), USER_EXPIRED("user_expired"), COMPLETED_EXPIRED("completed_expired"),
		ACTUAL_EXPIRED("actual_expired");

		private final String name;

		TeamChallengeStatus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * A challenge and the rank a team member reached in it, shown as the member's title.
	 */
	public static class MemberTitle {
		public String challengeId;
		public int rank;
	}

	/**
	 * A player of the team, with the score brought to the challenge and the player's rating.
	 */
	public static class TeamMember extends SocialUser {
		public long score;
		public int userRating;
		public long userRank;
		public List<MemberTitle> memberTitles;
		/**
		 * Properties the member's game sent for the running feature, such as the pie baker's
		 * "pie_count", "pps" (pies per second) and "update_time" with its "challenge_id".
		 */
		public Map<String, String> socialProperties;

		private long pieCountTillNow;
		private float piesPerSecond;
		private long pieUpdateTime;

		public TeamMember() {
		}

		public TeamMember(long userId, String networkSource, String networkUserId, String networkUserName, String picture) {
			super(userId, networkSource, networkUserId, networkUserName);
			this.picture = picture;
		}

		/**
		 * Reads the member's pie baker progress when it belongs to this challenge.
		 */
		public void initializePieBakerSocialProperties(String challengeId) {
			if (socialProperties == null || !challengeId.equals(socialProperties.get("challenge_id"))) {
				pieCountTillNow = 0;
				piesPerSecond = 0;
				pieUpdateTime = 0;
				return;
			}
			pieCountTillNow = Long.parseLong(socialProperties.get("pie_count"));
			piesPerSecond = Float.parseFloat(socialProperties.get("pps"));
			pieUpdateTime = Long.parseLong(socialProperties.get("update_time"));
		}

		/**
		 * The pies baked by now: those sent plus what the member's bakery made since.
		 */
		public long getPieCount() {
			long elapsed = Math.max(0, Utility.getCurrentEpochTimeOnServer() - pieUpdateTime);
			return pieCountTillNow + (pieUpdateTime > 0 ? (long) (piesPerSecond * elapsed) : 0);
		}
	}

	public TeamChallenge() {
	}

	public TeamChallenge(String challengeId, long teamId, String status) {
		this.challengeId = challengeId;
		this.teamId = teamId;
		this.status = status;
	}

	public static TeamChallenge getTeamChallengeByChallengeId(String challengeId) {
		return teamChallenges.get(challengeId);
	}

	/**
	 * Team challenges need the player's own social identity.
	 */
	public static boolean isEligibleForTeamChallenges() {
		return User.socialProfiles != null && User.socialProfiles.get(SocialNetworkSource.KIWI) != null;
	}

	public static void onChallengeActivation(Quest quest) {
		onChallengeActivation(quest, true);
	}

	/**
	 * A challenge that started while the player has no team for it gets a team of the player
	 * alone, created on the server too (sendInBatch false sends it at once).
	 */
	public static void onChallengeActivation(Quest quest, boolean sendInBatch) {
		if (quest == null || teamChallenges.get(quest.id) != null || !quest.isBetweenUserStartandUserEndTime()) {
			return;
		}
		TeamChallenge teamChallenge = new TeamChallenge(quest.id, User.getNextUserTeamId(), TeamChallengeStatus.ACTIVE.getName());
		teamChallenge.teamMembers.add(createMe());
		teamChallenges.put(quest.id, teamChallenge);
		if (UserChallenge.getUserChallengebyId(quest.id) != null) {
			User.updateUserChallenge(quest.id, teamChallenge.teamId);
		}
		Challenge challenge = AssetHelper.getChallengeById(quest.id);
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CREATE, teamChallenge, null, null, challenge, true, sendInBatch);
	}

	/**
	 * The challenge's time is over: the team's scores are final.
	 */
	public static void onChallengeTimeCompletion(Quest quest) {
		TeamChallenge teamChallenge = teamChallenges.get(quest.id);
		if (teamChallenge == null || !TeamChallengeStatus.ACTIVE.getName().equals(teamChallenge.status)) {
			return;
		}
		teamChallenge.status = TeamChallengeStatus.COMPLETED.getName();
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, teamChallenge, null, null,
				AssetHelper.getChallengeById(quest.id), true, true);
	}

	/**
	 * Invites a neighbor to the player's team in the challenge.
	 */
	public static void teamInvite(Quest quest, SocialNeighbor neighbor) {
		onChallengeActivation(quest, false);
		TeamChallenge teamChallenge = teamChallenges.get(quest.id);
		if (teamChallenge == null) {
			return;
		}
		UserTeamInvite invite = new UserTeamInvite(Long.parseLong(User.getUserId()), neighbor.userId, quest.id,
				UserTeamInvite.TeamInviteStatus.PENDING.getName());
		UserTeamInvite.addInvite(invite);
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE, teamChallenge, null, invite, AssetHelper.getChallengeById(quest.id), true, true);
	}

	private static TeamMember createMe() {
		SocialUser me = User.PreferredUserSocialIdentity();
		long userId = Long.parseLong(User.getUserId());
		if (me == null) {
			return new TeamMember(userId, SocialNetworkSource.KIWI.getName(), User.getUserId(), "", null);
		}
		return new TeamMember(userId, me.networkSource, me.networkUserId, me.networkUserName, me.picture);
	}

	public TeamMember getMember(long userId) {
		for (TeamMember member : teamMembers) {
			if (member.userId == userId) {
				return member;
			}
		}
		return null;
	}

	public long getUserScore(long userId) {
		TeamMember member = getMember(userId);
		return member == null ? 0 : member.score;
	}

	public long getTotalScore() {
		long total = 0;
		for (TeamMember member : teamMembers) {
			total += member.score;
		}
		return total;
	}

	/**
	 * Adds points to the member's score.
	 */
	public void updateScore(long userId, long points) {
		TeamMember member = getMember(userId);
		if (member != null) {
			member.score += points;
		}
	}

	/**
	 * "userId:score" of each member, comma separated.
	 */
	public String getMemberScoreString() {
		StringBuilder scores = new StringBuilder();
		for (TeamMember member : teamMembers) {
			if (scores.length() > 0) {
				scores.append(",");
			}
			scores.append(member.userId).append(":").append(member.score);
		}
		return scores.toString();
	}

	/**
	 * The player's time in the challenge is over, so the team's rank can be rewarded.
	 */
	public boolean isReadyForRewarding() {
		Quest quest = AssetHelper.getQuest(challengeId);
		return quest != null && quest.getSpecialTime("userEndTime") <= Utility.getCurrentEpochTimeOnServer();
	}

	public static void disposeOnFinish() {
		teamChallenges.clear();
	}
}
