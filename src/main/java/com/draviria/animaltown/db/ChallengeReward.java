package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a team finishing a challenge between start_rank and end_rank wins: "amount" of "reward",
 * valid for "duration" hours after the challenge ends.
 */
@DatabaseTable(tableName = "challenge_rewards")
public class ChallengeReward extends BaseDaoEnabled<ChallengeReward, String> {

	/**
	 * Display texts of rewards, keyed by the upper-cased reward; "#" stands for the amount.
	 */
	public enum ChallengeRewardDesc {
		;

		private final String desc;

		ChallengeRewardDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * Grades of each challenge the user takes part in, by challenge id.
	 */
	public static Map<String, List<Integer>> challegeGradeMap = new HashMap<String, List<Integer>>();

	@DatabaseField(columnName = "challenge_reward_id", id = true)
	public String id;

	@DatabaseField
	public String challengeid;

	@DatabaseField(columnName = "start_rank")
	public int startRank;

	@DatabaseField(columnName = "end_rank")
	public int endRank;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int amount;

	@DatabaseField
	public int duration;

	@DatabaseField
	private int grade;

	@DatabaseField(columnName = "user_rating")
	private int userRating;

	public int getGrade() {
		return grade;
	}

	/**
	 * Epoch time when the reward runs out: the challenge's end plus duration hours.
	 */
	public long getEndTime() {
		Quest quest = AssetHelper.getQuest(challengeid);
		return (quest == null ? 0 : quest.getSpecialTime("userEndTime")) + duration * 3600L;
	}

	/**
	 * The distinct grades of the challenge's rewards.
	 */
	public static List<Integer> getGrades(String challengeId) {
		List<Integer> grades = new ArrayList<Integer>();
		List<ChallengeReward> rewards = AssetHelper.getChallegneRewards(challengeId);
		if (rewards != null) {
			for (ChallengeReward challengeReward : rewards) {
				if (!grades.contains(challengeReward.grade)) {
					grades.add(challengeReward.grade);
				}
			}
		}
		return grades;
	}

	/**
	 * Player rating (trophies) won for finishing the challenge at the rank; 0 when no reward
	 * covers it.
	 */
	public static int getUserRating(String challengeId, int rank) {
		ChallengeReward challengeReward = AssetHelper.getChallegneRewardForRank(challengeId, rank);
		return challengeReward == null ? 0 : challengeReward.userRating;
	}

	/**
	 * The grade map is read again on the next start.
	 */
	public static void disposeOnFinish() {
		challegeGradeMap.clear();
	}
}
