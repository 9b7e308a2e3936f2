package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Counts the pies of the pie baker challenge. Pies bake at the permanent rate of the owned
 * upgrades plus the rate of each running boost, over server seconds; every pie baked is reported
 * as challenge progress.
 */
public class PieCalculator {
	public static final String TEMP_PIE_COUNT = "pie_baker_temp_pie_count";
	private static final String BOOSTS = "pie_baker_boosts";

	public static Quest pieBakerQuest;
	public static List<TempPieBoost> boostList;
	public static boolean boostFromLastSession = false;
	/**
	 * The pie count as of the last update, saved as a preference when the popup closes.
	 */
	public static long tempPieUpdate = 0L;
	private static long lastUpdateTime = 0L;

	/**
	 * A boost running from appliedTime for duration seconds.
	 */
	public static class TempPieBoost {
		public PieBakerActor.TempBoostType type;
		public long appliedTime;
		public long duration;

		public TempPieBoost(PieBakerActor.TempBoostType type) {
			this(type, Utility.getCurrentEpochTimeOnServer(), type == PieBakerActor.TempBoostType.CHERRY
					? PieBakerProperties.cherryBoostDuration : PieBakerProperties.energyBoostDuration);
		}

		TempPieBoost(PieBakerActor.TempBoostType type, long appliedTime, long duration) {
			this.type = type;
			this.appliedTime = appliedTime;
			this.duration = duration;
		}

		int getValue() {
			return type == PieBakerActor.TempBoostType.CHERRY ? PieBakerProperties.cherryBoostValue : PieBakerProperties.energyBoostValue;
		}

		long getEndTime() {
			return appliedTime + duration;
		}
	}

	/**
	 * Resumes from the progress last sent to the team, or from the saved count, and brings back
	 * the boosts of the last session that are still running.
	 */
	public static void initialize() {
		long saved = Long.parseLong(User.getPreference(TEMP_PIE_COUNT, "0"));
		tempPieUpdate = PieBakerSocialProperties.pieCountTillNow > 0 ? PieBakerSocialProperties.pieCountTillNow : saved;
		lastUpdateTime = Utility.getCurrentEpochTimeOnServer();
		boostList = new ArrayList<TempPieBoost>();
		String boosts = User.getPreference(BOOSTS, "");
		for (String boost : boosts.split(";")) {
			String[] parts = boost.split(":");
			if (parts.length == 3) {
				TempPieBoost tempPieBoost = new TempPieBoost(PieBakerActor.TempBoostType.valueOf(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2]));
				if (tempPieBoost.getEndTime() > lastUpdateTime) {
					boostList.add(tempPieBoost);
				}
			}
		}
		boostFromLastSession = !boostList.isEmpty();
	}

	public static void addTempBoost(TempPieBoost boost) {
		update();
		if (boostList == null) {
			boostList = new ArrayList<TempPieBoost>();
		}
		boostList.add(boost);
		saveBoosts();
	}

	/**
	 * Counts the pies of the boosts that ran out and drops them; the cherry goes back to plain once
	 * its boost is over.
	 */
	public static void checkAndCreditBoost() {
		update();
		if (boostList == null) {
			return;
		}
		long now = Utility.getCurrentEpochTimeOnServer();
		boolean cherryRunning = false;
		for (Iterator<TempPieBoost> iterator = boostList.iterator(); iterator.hasNext();) {
			TempPieBoost boost = iterator.next();
			if (boost.getEndTime() <= now) {
				iterator.remove();
			} else if (boost.type == PieBakerActor.TempBoostType.CHERRY) {
				cherryRunning = true;
			}
		}
		if (!cherryRunning && PiePlate.cherryState == PiePlate.CherryState.CHERRY_PARTICLES) {
			PiePlate.cherryState = PiePlate.CherryState.PLAIN;
		}
		saveBoosts();
	}

	/**
	 * The base rate plus each owned upgrade's addition per level, times each owned upgrade's
	 * multiplier.
	 */
	public static long getPermanentPPS() {
		long addition = 0;
		long multiplier = 1;
		for (UpgradeItem item : PieBakerActor.getUpgradeItemList()) {
			int level = item.findItemLevel(item.collectable.id);
			if (level > 0) {
				addition += (long) item.getRewardAdditionFactor() * level;
				if (item.getRewardMultiplicationFactor() > 0) {
					multiplier *= item.getRewardMultiplicationFactor();
				}
			}
		}
		return (PieBakerProperties.DEFAULT_PIE_PER_SEC + addition) * multiplier;
	}

	public static long getPPS() {
		long pps = getPermanentPPS();
		long now = Utility.getCurrentEpochTimeOnServer();
		if (boostList != null) {
			for (TempPieBoost boost : boostList) {
				if (boost.appliedTime <= now && now < boost.getEndTime()) {
					pps += boost.getValue();
				}
			}
		}
		return pps;
	}

	public static long getPieCount() {
		return getPieCountTillNow();
	}

	public static long getPieCountTillNow() {
		update();
		return tempPieUpdate;
	}

	/**
	 * Pies baked by hand, such as by a tap on the plate.
	 */
	public static void addPies(long pies) {
		update();
		credit(pies);
	}

	/**
	 * Bakes the pies of the seconds since the last update: the permanent rate over all of them,
	 * and each boost's rate over the part of them it was running.
	 */
	private static void update() {
		long now = Utility.getCurrentEpochTimeOnServer();
		if (pieBakerQuest == null || lastUpdateTime == 0 || now <= lastUpdateTime) {
			lastUpdateTime = Math.max(lastUpdateTime, now);
			return;
		}
		long pies = getPermanentPPS() * (now - lastUpdateTime);
		if (boostList != null) {
			for (TempPieBoost boost : boostList) {
				long from = Math.max(lastUpdateTime, boost.appliedTime);
				long to = Math.min(now, boost.getEndTime());
				if (to > from) {
					pies += (long) boost.getValue() * (to - from);
				}
			}
		}
		lastUpdateTime = now;
		credit(pies);
	}

	private static void credit(long pies) {
		if (pies <= 0) {
			return;
		}
		tempPieUpdate += pies;
		if (pieBakerQuest.isActiveQuest()) {
			ChallengeTask task = (ChallengeTask) pieBakerQuest.getQuestTasks().get(0);
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, task.getType().getAction(), (int) pies);
		}
	}

	private static void saveBoosts() {
		StringBuilder value = new StringBuilder();
		for (TempPieBoost boost : boostList) {
			value.append(boost.type.name()).append(':').append(boost.appliedTime).append(':').append(boost.duration).append(';');
		}
		User.setPreference(BOOSTS, value.toString());
	}

	public static void disposeOnFinish() {
		pieBakerQuest = null;
		boostList = null;
		boostFromLastSession = false;
		tempPieUpdate = 0L;
		lastUpdateTime = 0L;
	}
}
