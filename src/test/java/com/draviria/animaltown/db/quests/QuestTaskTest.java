/*
 * setUp opens the bundled game database and looks up the pumpkin asset and the harvest activity.
 * Each test activates a RecordingQuest and its tasks, then reports play through
 * QuestTask.notifyAction, whose boolean says whether an active task counted it. Saved counts come
 * from User.userQuestTaskMap and held amounts from User.initializeResource. uninstall clears the
 * saved counts and the active quests, so no test sees another's state.
 */
package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

/**
 * Quest tasks of the bundled database counting play until their quest hears they are done.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestTaskTest
{
	private Asset pumpkin;
	private Activity harvest;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install().openGameDb(QuestTaskTest.class);
		pumpkin = AssetHelper.getAsset("pumpkin");
		harvest = AssetHelper.getActivity("harvest");
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	@Test
	public void harvestingPumpkinsTwiceCompletesThePumpkinTask()
	{
		RecordingQuest quest = RecordingQuest.activate("q002_grow_pumpkins", null);
		// The bundled quest's first task requires two pumpkin harvests, as the following steps
		// show.
		QuestTask task = quest.getQuestTasks().get(0);
		assertTrue(task.activate(false));
		assertEquals(0, task.currentQuantity);
		// Another asset, or another activity on the pumpkin, is not this task's.
		assertFalse(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, AssetHelper.getAsset("hut"), harvest));
		assertFalse(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, AssetHelper.getActivity("break")));

		// The first harvest moves the count from 0 to 1, which does not yet complete the task.
		assertTrue(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest));
		assertEquals(1, task.currentQuantity);
		assertEquals(Collections.emptyList(), quest.completedTasks);
		assertTrue(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest));
		assertTrue(task.isCompleted());
		assertEquals(Arrays.asList(task), quest.completedTasks);
		// A completed task has nothing left to skip, so it costs 0.
		assertEquals(0, task.getSkipCost());
		// A finished task counts nothing more.
		assertFalse(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest));
	}

	@Test
	public void activationResumesTheSavedCountAndACountStopsAtTheRequiredQuantity()
	{
		RecordingQuest firstHarvest = RecordingQuest.activate("q001_first_harvest", null);
		RecordingQuest patch = RecordingQuest.activate("q002_grow_pumpkins", null);
		// Saved counts of 1 for each quest's first task are picked up when the task activates.
		User.userQuestTaskMap.put("q001_t1", 1);
		User.userQuestTaskMap.put("q002_t1", 1);

		// A saved count that already reaches the required quantity completes at activation.
		QuestTask hut = firstHarvest.getQuestTasks().get(0);
		// This task needs only one, so the saved 1 completes it at once and its quest hears of it.
		assertTrue(hut.activate(false));
		assertEquals(Arrays.asList(hut), firstHarvest.completedTasks);

		QuestTask pumpkins = patch.getQuestTasks().get(0);
		pumpkins.activate(false);
		assertEquals(1, pumpkins.currentQuantity);
		// Reporting 5 harvests moves the count from 1 only to 2, the required quantity, which
		// completes the task.
		assertTrue(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest, 5));
		assertEquals(2, pumpkins.currentQuantity);
		assertEquals(1, patch.completedTasks.size());
	}

	@Test
	public void aHoldingTaskStartsAtTheAmountHeldAndFollowsLossesDownToZero() throws Exception
	{
		// Inserts a possess rule on silver with id 70, which both tasks below refer to as their
		// activity task id.
		ResourceActivityTask rule = new ResourceActivityTask();
		rule.id = 70;
		rule.resourceId = "silver";
		rule.activity = "possess";
		AssetHelper.getDao(ResourceActivityTask.class).create(rule);
		RecordingQuest quest = RecordingQuest.activate("q_hold_silver", null);
		User.initializeResource(Resource.SILVER, 300);

		// The two tasks differ only in their sixth constructor argument. With 0, activation takes
		// the 300 silver held as its count; with 1, the count starts at 0.
		QuestTask held = new QuestTask("q_hold_silver_t1", quest, "resource_activity", 70, 500, 0, "", "");
		assertTrue(held.activate(false));
		assertEquals(300, held.currentQuantity);
		QuestTask fromScratch = new QuestTask("q_hold_silver_t2", quest, "resource_activity", 70, 500, 1, "", "");
		fromScratch.activate(false);
		assertEquals(0, fromScratch.currentQuantity);

		// A loss of 100 moves the holding count from 300 to 200, while the task started from zero
		// stays at 0.
		assertTrue(QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, Resource.SILVER, ResourceActivityTaskType.POSSESS, -100));
		assertEquals(200, held.currentQuantity);
		assertEquals(0, fromScratch.currentQuantity);
		// Amounts earned or spent are never negative; only a holding count goes down.
		assertFalse(QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, Resource.SILVER, ResourceActivityTaskType.EARN, -5));
		// The target must be the task's resource and the action its own.
		assertFalse(QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, Resource.GOLD, ResourceActivityTaskType.POSSESS, 5));
		assertFalse(QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, Resource.SILVER, ResourceActivityTaskType.EARN, 5));
		// A loss of 1000 from 200 stops at 0. Neither task reaches 500, so nothing completes.
		QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, Resource.SILVER, ResourceActivityTaskType.POSSESS, -1000);
		assertEquals(0, held.currentQuantity);
		assertEquals(Collections.emptyList(), quest.completedTasks);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aGuidedStepCountsThePlayOfTheTaskItGuides() throws Exception
	{
		// Guided task 5 points at asset activity task 3, which a pumpkin harvest matches here.
		GuidedTask guide = new GuidedTask();
		guide.id = 5;
		guide.activityTaskType = "asset_activity";
		guide.activityTaskId = 3;
		AssetHelper.getDao(GuidedTask.class).create(guide);
		RecordingQuest quest = RecordingQuest.activate("q_guided", null);
		QuestTask step = new QuestTask("q_guided_t1", quest, "guided", 5, 1, 1, "", "");
		assertTrue(step.activate(false));
		// A report of type GUIDED is not counted. The step counts only reports of the task type it
		// guides.
		assertFalse(QuestTask.notifyAction(ActivityTaskType.GUIDED, pumpkin, harvest));
		assertTrue(QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest));
		assertEquals(Arrays.asList(step), quest.completedTasks);
	}
}
