/*
 * Challenge tasks are built from rows the tests add to the bundled database. setUp starts a
 * session at server epoch second 1500000000, and a quest's user end time is compared against that
 * clock. The default end time in gameEventChallenge lies after it, and the one given to the ended
 * quest lies before it. Each helper inserts the rows, activates a RecordingQuest, and returns the
 * task that the quest itself holds. QuestTask.notifyAction then reports play, and its boolean says
 * whether any active task took the report.
 */
package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ChallengeTask.ChallengeType;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Challenge quests' tasks, read from the quest_tasks table of the bundled database with rows the
 * tests add: their types, and what a report of play does to their count.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTaskTest
{
	private TestKiwiGame game;

	@Before
	public void setUp() throws Exception
	{
		game = TestKiwiGame.install();
		game.openGameDb(ChallengeTaskTest.class);
		game.startSessionAt(1500000000L);
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	@SuppressWarnings("unchecked")
	private static ChallengeTask challenge(RecordingQuest quest, String type, int activityTaskId) throws Exception
	{
		// The task id is the quest id plus "_t1". The row is created and then read back through
		// the quest, so the returned object is the same one the quest notifies.
		AssetHelper.getChallengeTaskDao().create(new ChallengeTask(quest.id + "_t1", quest, type, activityTaskId, 1, 1, "", ""));
		return (ChallengeTask) quest.getQuestTasks().get(0);
	}

	@SuppressWarnings("unchecked")
	private static ChallengeTask gameEventChallenge(String questId, int eventId, String action) throws Exception
	{
		// The default user end time lies after the session clock, so the quest stays open for
		// reports.
		return gameEventChallenge(questId, eventId, action, "2030-01-01 00:00:00");
	}

	@SuppressWarnings("unchecked")
	private static ChallengeTask gameEventChallenge(String questId, int eventId, String action, String userEndTime) throws Exception
	{
		GameEventTask event = new GameEventTask();
		event.id = eventId;
		event.action = action;
		AssetHelper.getDao(GameEventTask.class).create(event);
		// The task type "game_event", with the event's id as its activity task id, ties the
		// challenge to the event row just created.
		return challenge(RecordingQuest.activate(questId, userEndTime), "game_event", eventId);
	}

	@Test
	public void theTypeComesFromTheGameEventActionWithItsSubtype() throws Exception
	{
		// The action holds the type name, then a comma and a subtype. getAction keeps the whole
		// string.
		ChallengeTask tower = gameEventChallenge("challenge_tower", 81, "tower_type,lighthouse");
		assertEquals(ChallengeType.TOWER_TYPE, tower.getType());
		assertEquals("tower_type,lighthouse", tower.getType().getAction());
		assertEquals(ChallengeType.PIE_BAKER, gameEventChallenge("challenge_pies", 82, "pie_baker,apple").getType());
		// The subtype is asked of the enum constant, not the task, and comes back as the part
		// after the comma.
		assertEquals("apple", ChallengeType.PIE_BAKER.getSubType());
		assertEquals(ChallengeType.RAID_FISHING, gameEventChallenge("challenge_fishing", 83, "raid_fishing").getType());
		// A challenge counting anything but a game event is of no named type.
		assertEquals(ChallengeType.OTHER, challenge(RecordingQuest.activate("challenge_harvest", null), "asset_activity", 3).getType());
	}

	@Test
	public void aReportSetsTheCountWhichNeverCompletesAndIsIgnoredAfterTheQuestsEnd() throws Exception
	{
		// Both challenges count the same action, but the second quest's user end time lies before
		// the session clock.
		ChallengeTask fishing = gameEventChallenge("challenge_fishing", 83, "raid_fishing");
		ChallengeTask ended = gameEventChallenge("challenge_fishing_old", 84, "raid_fishing", "2016-01-01 00:00:00");
		// Activation succeeds for the open quest. The ended quest's result is not checked.
		assertTrue(fishing.activate(false));
		ended.activate(false);
		assertEquals(0, fishing.currentQuantity);
		// The report returns true because the open task took it. The count becomes 3, past the
		// required quantity of the task row.
		assertTrue(QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "raid_fishing", 3));
		assertEquals(3, fishing.currentQuantity);
		// A quest past its user end time takes no reports.
		assertEquals(0, ended.currentQuantity);
		// The count is the last amount reported, and passing the required quantity finishes nothing.
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "raid_fishing", 2);
		assertEquals(2, fishing.currentQuantity);
		assertEquals(0, ((RecordingQuest) fishing.getQuest()).completedTasks.size());
		// A report of 0 returns false, and so does a tower action that no active task counts.
		assertFalse(QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "raid_fishing", 0));
		assertFalse(QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "tower_type,lighthouse", 4));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anAssetActivityCountsTheChallengePointsThatItsStateRewards() throws Exception
	{
		// The challenge points collectable and an unrelated shell collectable are both made, so
		// the test can show that only points are counted.
		Collectable points = new Collectable();
		points.id = GameParameter.challengePointsCollectable;
		AssetHelper.getDao(Collectable.class).create(points);
		Collectable shell = new Collectable();
		shell.id = "shell_collectable";
		AssetHelper.getDao(Collectable.class).create(shell);
		AssetState ripe = AssetHelper.getAssetState("pumpkin", "harvest");
		int id = 900;
		// The pumpkin's harvest state rewards 5 points, 4 shells and 3 points, with ids 900 to
		// 902.
		for (Object[] reward : new Object[][] { { points.id, 5 }, { shell.id, 4 }, { points.id, 3 } })
		{
			AssetStateRewardCollectable row = new AssetStateRewardCollectable(id++, ripe, 1, (String) reward[0], (Integer) reward[1], 1f);
			// Each reward row gets its verifier filled in before it is saved.
			row.createOrUpdateVerifier();
			AssetHelper.getDao(AssetStateRewardCollectable.class).create(row);
		}

		ChallengeTask raid = challenge(RecordingQuest.activate("challenge_raid", "2030-01-01 00:00:00"), "asset_activity", 3);
		raid.activate(false);
		QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, AssetHelper.getAsset("pumpkin"), AssetHelper.getActivity("harvest"));
		// Only the two points rewards count, so the total is 5 + 3 = 8; the 4 shells are ignored.
		assertEquals(8, raid.currentQuantity);
	}
}
