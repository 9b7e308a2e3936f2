package com.draviria.animaltown.user;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own record of a team challenge: the team, the final rank and how far its reward
 * went (status, see UserChallengeStatus).
 */
public class UserChallenge {
	public static enum UserChallengeStatus {
		INITIALIZED, COMPLETED, EXPIRED, BOOST_REWARDED, BOOST_EXPIRED;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	public static List<UserChallenge> all = new ArrayList<UserChallenge>();
	/**
	 * Set once the boosts of these challenges are applied, so they are not applied again.
	 */
	private static boolean prsBoostUpdated = false;

	public String challengeId;
	public long teamId;
	public int rank;
	public String status;

	public static void initUserChallenges(UserChallenge[] userChallenges) {
		all = new ArrayList<UserChallenge>();
		if (userChallenges != null) {
			for (UserChallenge userChallenge : userChallenges) {
				all.add(userChallenge);
			}
		}
	}

	public static UserChallenge getUserChallengebyId(String challengeId) {
		for (UserChallenge userChallenge : all) {
			if (userChallenge.challengeId.equals(challengeId)) {
				return userChallenge;
			}
		}
		return null;
	}

	public static boolean getPrsBoostUpdated() {
		return prsBoostUpdated;
	}

	public static void setPrsBoostUpdated(boolean updated) {
		prsBoostUpdated = updated;
	}

	/**
	 * True when the challenge is over and the rank earned rewards that are still valid.
	 */
	public boolean isEligibleForReward() {
		return rank > 0 && !AssetHelper.getChallegneRewardStartWith(challengeId, rank, "", 1).isEmpty();
	}

	/**
	 * True when the rank earned rewards whose duration has already run out.
	 */
	public boolean boostExpired() {
		return rank > 0 && !AssetHelper.getChallegneRewardStartWith(challengeId, rank, "", 0).isEmpty();
	}

	public static void disposeOnFinish() {
		all.clear();
		prsBoostUpdated = false;
	}
}
