/*
 * A quest task that never completes and turns activity progress into challenge points and
 * team-challenge score. updateQuantity sets the current quantity and, when the quest belongs to a
 * team challenge, applies any active boost, updates the local team score and optionally reports
 * progress to the server. getType derives and caches the challenge kind and its subtype from the
 * activity action, which Challenge.initialize uses to choose asset directories.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerPopup;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;

@DatabaseTable(tableName = "quest_tasks")
public class ChallengeTask extends QuestTask {
	/**
	 * Cached result of getType; null until the first call.
	 */
	private ChallengeType type;

	public static enum ChallengeType {
		PIE_BAKER,
		RAID_FISHING, 
		TOWER_TYPE,
		OTHER;
		
		/**
		 * Enum constants are single shared instances, so a subtype set here is seen by every task
		 * resolving to that constant, and the last setter wins.
		 */
		private String subType;
		public String getName() {
			return Utility.toLowerCase(name());
		}
		public void setSubType(String _subType) {
			subType = _subType;
		}
		public String getSubType() {
			return subType;
		}
		/**
		 * Yields "name,subType", the comma form getType parses, e.g. "tower_type,spring".
		 */
		public String getAction() {
			return getName()+","+subType;
		}
	}
	public ChallengeTask() {
		super();
	}
	public ChallengeTask(String id, Quest quest, String activityType, int tActivity, int required, int scratchGen, String front, String back) {
		super(id, quest, activityType, tActivity, required,scratchGen, front, back);
	}
	
	@Override
	protected void updateQuantity(int quantity, boolean sendNotification) {
		// Non-positive amounts and expired quests leave all state unchanged.
		if (quantity <= 0 || this.getQuest().isUserExpiredQuest()) return;
		
		ActivityTaskType activityTaskType = getActivityTaskType();
		switch(activityTaskType) {
		case ASSET_ACTIVITY: {
			AssetActivityTask task = AssetHelper.getAssetStateActivity(this.taskActivity);
			AssetState state = AssetHelper.getAssetState(task.getTarget().id, task.getAction().id);
			// For asset activities the amount becomes the sum of the rewarded challenge-points
			// collectables when that sum is positive; rewards of 3 and 4 make it 7.
			List<AssetStateRewardCollectable> rewards = state.getRewardCollectables(1);
			if(rewards != null && rewards.size() > 0) {
				int challengePoints = 0;
				for(AssetStateRewardCollectable reward : rewards) {
					if(reward.getRewardType() != null && reward.getRewardType().name().equalsIgnoreCase(AssetStateRewardCollectable.RewardType.COLLECTIBLE.name()) && ((Collectable)reward.getReward()).id.equalsIgnoreCase(GameParameter.challengePointsCollectable)) {
						challengePoints = challengePoints + reward.quantity;
					}
				}
				if(challengePoints > 0) {
					quantity = challengePoints;
				}
			}
			this.currentQuantity = quantity;
			break;
		}
		default:
			this.currentQuantity = quantity;
			break;
		}
		
		TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(this.getQuest().id);
		if(teamChallenge != null) { // User is in Team Challenge
			TeamChallenge.TeamMember me = teamChallenge.getMember(Integer.parseInt(User.getUserId()));
			float teamChallengeScore = quantity;
			UserAsset.BoostData boost = UserAsset.getChallengeBoost();
			if(boost!=null && boost.endTime>Utility.getCurrentEpochTimeOnServer()){
				float challengeScoreBalance = 0.0F;
				// The carried fraction is reset while the member has no score; a stored balance
				// written with a decimal comma is turned into a dot before parsing.
				if(me.score==0){
					IUserPrefs.CHALLENGE_SCORE_BALANCE.setPrefsValue("", "0");
				} else {
					String balance = IUserPrefs.CHALLENGE_SCORE_BALANCE.getPrefsValue("", "0").replaceAll(",", ".");
					if (!balance.equals(""))
						challengeScoreBalance = Float.parseFloat(balance);
				}
				// Example: quantity 10, boost 15 and balance 0.6 give 10 × 1.15 + 0.6 = 12.1, so
				// currentQuantity becomes 12 and 0.10 is saved as the new balance.
				teamChallengeScore = quantity * (1+(float)boost.amount/100) + challengeScoreBalance;

				// keep the fractional part for the next update
				IUserPrefs.CHALLENGE_SCORE_BALANCE.setPrefsValue("", Utility.formatFloatString("%.2f", teamChallengeScore-(int)teamChallengeScore));
				currentQuantity = (int) teamChallengeScore;
			}
			// update in the model
			teamChallenge.updateScore(Long.parseLong(User.getUserId()), (long) teamChallengeScore);
			// update on the server
			Challenge c = AssetHelper.getChallengeById(teamChallenge.challengeId);			
			if(sendNotification)
				ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_PROGRESS, this, null, teamChallenge, c, true);
		}
	}

	@Override
	public boolean isCompleted() {
		// Challenge tasks never report themselves completed.
		return false;
	}

	@Override
	public int getInitialQuantity() {
		return 0;
	}
	
	/**
	 * Resolved once and cached. A GameEventTask action containing "tower_type" or "pie_baker"
	 * selects that constant with the text after the first comma as subtype, e.g.
	 * "tower_type,spring"; tower type needs that comma, while pie baker without one uses the
	 * popup's announcer image. Any other action must match a constant name ignoring case or
	 * valueOf throws; other activity kinds give OTHER.
	 */
	public ChallengeType getType() {
		if(this.type!= null) return this.type;
		if (this.activityTask == null) {
			ActivityTaskType activityTaskType = getActivityTaskType();
			IActivityTask _activityTask = activityTaskType.getActivityTask(this.taskActivity);
			this.activityTask = _activityTask;
		}
		if(this.activityTask.getClass().equals(GameEventTask.class)) {
			String action = ((String)this.activityTask.getAction());
			if(action.contains(ChallengeType.TOWER_TYPE.getName())) {
				String parts[] = action.split(",");
				this.type = ChallengeType.TOWER_TYPE;
				this.type.setSubType(parts[1]);
			} else if(action.contains(ChallengeType.PIE_BAKER.getName())) {
				String parts[] = action.split(",");
				this.type = ChallengeType.PIE_BAKER;
				if (parts.length > 1) {
					this.type.setSubType(parts[1]);
				} else {
					this.type.setSubType(PieBakerPopup.getPopupDef().announcerImage);
				}
			} else {
				this.type = ChallengeType.valueOf(Utility.toUpperCase((String)this.activityTask.getAction()));
			}
		} else {
			this.type = ChallengeType.OTHER;
		}
		return this.type;
	}
}
