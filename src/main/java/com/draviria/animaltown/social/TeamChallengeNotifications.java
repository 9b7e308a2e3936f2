package com.draviria.animaltown.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;

/**
 * Fetches the player's teams, seasons and team invites from the server and folds them into the
 * game. The reply is a single-quoted list of the TeamChallengeDiff fields.
 */
public class TeamChallengeNotifications implements GameServerNotifier {

	private static TeamChallengeNotifications instance;

	/**
	 * Set when the teams must be fetched again soon, as after a challenge was rewarded.
	 */
	public boolean refreshTeamChallenges = false;

	private boolean gameStart = false;
	private boolean seasonEnd = false;

	/**
	 * What the server sends.
	 */
	public static class TeamChallengeDiff {
		public TeamChallenge[] teamChallenges;
		public UserSeason[] userSeasons;
		public UserTeamInvite[] userTeamInvites;
		public int userRating;
	}

	public static synchronized TeamChallengeNotifications getInstance() {
		if (instance == null) {
			instance = new TeamChallengeNotifications();
		}
		return instance;
	}

	public void getTeamChallengeNotifications(boolean gameStart) {
		this.gameStart = gameStart;
		this.seasonEnd = false;
		ServerApi.SocialServerApi.getTeamChallengeDiff(this);
	}

	/**
	 * After the season ended the final ranks are fetched, and with giveReward the season's rewards
	 * are given once they are in.
	 */
	public void getTeamChallengeNotificationsOnSeasonEnd(boolean giveReward) {
		this.gameStart = false;
		this.seasonEnd = giveReward;
		ServerApi.SocialServerApi.getTeamChallengeDiff(this);
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		if (response == null || response.itemId == null) {
			return;
		}
		final TeamChallengeDiff diff = JsonWrapper.getInstance().fromJson("{" + response.itemId.replaceAll("'", "\"") + "}",
				TeamChallengeDiff.class);
		final boolean start = gameStart;
		final boolean giveReward = seasonEnd;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				apply(diff, start, giveReward);
			}
		});
	}

	private void apply(TeamChallengeDiff diff, boolean gameStart, boolean giveReward) {
		if (diff.userTeamInvites != null) {
			UserTeamInvite.init(diff.userTeamInvites);
		}
		if (diff.teamChallenges != null) {
			User.populateTeamChallenges(diff.teamChallenges, gameStart);
		}
		if (diff.userSeasons != null) {
			for (UserSeason received : diff.userSeasons) {
				UserSeason userSeason = UserSeason.getUserSeasonById(received.seasonId);
				if (userSeason == null) {
					UserSeason.userSeasons.add(received);
				} else {
					userSeason.rank = received.rank;
					userSeason.baseRating = received.baseRating;
				}
			}
		}
		if (diff.userRating > 0) {
			User.userRating = diff.userRating;
		}
		if (giveReward && Season.currentSeason != null) {
			User.checkAndGiveRewardForCurrentSeason(true);
		}
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
