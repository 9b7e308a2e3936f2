package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An invitation to join a team in a challenge, sent by or to the player.
 */
public class UserTeamInvite {

	/**
	 * Set while a social diff is wanted; a failed reply then asks again.
	 */
	public static boolean fireSocialDiff = false;

	private static List<UserTeamInvite> all = new CopyOnWriteArrayList<UserTeamInvite>();

	public long id;
	public long fromUserId;
	public long toUserId;
	public String challengeId;
	public String status;

	public enum TeamInviteStatus {
		PENDING("pending");

		private final String name;

		TeamInviteStatus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public UserTeamInvite() {
	}

	public UserTeamInvite(long fromUserId, long toUserId, String challengeId, String status) {
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.challengeId = challengeId;
		this.status = status;
	}

	public static void init(UserTeamInvite[] invites) {
		all.clear();
		for (UserTeamInvite invite : invites) {
			all.add(invite);
		}
	}

	public static void addInvite(UserTeamInvite invite) {
		all.add(invite);
	}

	/**
	 * Invites the player sent that are still unanswered.
	 */
	public static List<UserTeamInvite> getSentPendingInvites() {
		List<UserTeamInvite> pending = new CopyOnWriteArrayList<UserTeamInvite>();
		String me = User.getUserId();
		for (UserTeamInvite invite : all) {
			if (me != null && invite.fromUserId == Long.parseLong(me) && TeamInviteStatus.PENDING.getName().equals(invite.status)) {
				pending.add(invite);
			}
		}
		return pending;
	}

	/**
	 * Players can be invited while the challenge runs for the player and the team is not full.
	 */
	public static boolean isTeamInvitingActive(Quest challengeQuest) {
		if (!challengeQuest.isBetweenUserStartandUserEndTime()) {
			return false;
		}
		TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
		return teamChallenge == null || !teamChallenge.lockedFlag;
	}

	public static void disposeOnFinish() {
		all.clear();
		fireSocialDiff = false;
	}
}
