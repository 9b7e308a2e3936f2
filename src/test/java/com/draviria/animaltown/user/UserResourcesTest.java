/*
 * Checks how User changes resource and collectable counts and how activity quest tasks follow
 * those changes. Before each test the test game database is opened, one recording quest is
 * activated and a shell collectable with a maximum of 10 is built. The task helper stores an
 * activity rule row first and then activates a quest task that points at it by id. Each test then
 * moves counts through User and checks both the held count and every task's currentQuantity.
 */
package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.RecordingQuest;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * The player's resources and collectables going up and down, and the quest tasks that count
 * what was earned, spent or held.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResourcesTest
{
	private RecordingQuest quest;
	private Collectable shell;
	/**
	 * Rule ids start at 100 and rise by one per task, so rules made within one test never share an
	 * id; the same id also names the task as task_ followed by the id.
	 */
	private int nextTaskId = 100;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame.install().openGameDb(UserResourcesTest.class);
		quest = RecordingQuest.activate("q_resources", null);
		shell = new Collectable();
		shell.id = "shell_collectable";
		shell.maxCount = 10;
	}

	@After
	public void tearDown()
	{
		TestKiwiGame.uninstall();
	}

	@SuppressWarnings("unchecked")
	private QuestTask task(String resource, String activity) throws Exception
	{
		int id = nextTaskId++;
		String type;
		// A name ending in _collectable picks the collectable rule type; any other name is read as
		// a plain resource such as silver or gold.
		if (resource.endsWith("_collectable"))
		{
			CollectableActivityTask rule = new CollectableActivityTask();
			rule.id = id;
			rule.collectableId = resource;
			rule.activity = activity;
			AssetHelper.getDao(CollectableActivityTask.class).create(rule);
			type = "collectable_activity";
		}
		else
		{
			ResourceActivityTask rule = new ResourceActivityTask();
			rule.id = id;
			rule.resourceId = resource;
			rule.activity = activity;
			AssetHelper.getDao(ResourceActivityTask.class).create(rule);
			type = "resource_activity";
		}
		QuestTask task = new QuestTask("task_" + id, quest, type, id, 1000, 1, "", "");
		// Tasks are activated before any count changes in the tests, so they are in place to count
		// those changes.
		task.activate(false);
		return task;
	}

	@Test
	public void spendingAndEarningChangesTheCountsAndTheTasksCountingThem() throws Exception
	{
		User.initializeResource(Resource.SILVER, 100);
		User.initializeResource(Resource.GOLD, 5);
		QuestTask spendSilver = task("silver", "spend");
		QuestTask earnGold = task("gold", "earn");
		QuestTask earnSilver = task("silver", "earn");

		// One difference map applies several resources in a single update: silver goes 100 - 40 =
		// 60 and gold 5 + 3 = 8, while the silver earn task stays at 0 because silver only went
		// down.
		Map<Resource, Integer> difference = User.getNewResourceDifferenceMap();
		difference.put(Resource.SILVER, -40);
		difference.put(Resource.GOLD, 3);
		User.updateResourceCount(difference);
		assertEquals(60, User.getResourceCount(Resource.SILVER));
		assertEquals(8, User.getResourceCount(Resource.GOLD));
		assertEquals(40, spendSilver.currentQuantity);
		assertEquals(3, earnGold.currentQuantity);
		assertEquals(0, earnSilver.currentQuantity);

		// A spend larger than what is held changes nothing and counts nothing.
		User.updateResourceCount(Resource.SILVER, -150);
		assertEquals(60, User.getResourceCount(Resource.SILVER));
		assertEquals(40, spendSilver.currentQuantity);
	}

	@Test
	public void aCollectableIsAddedUpToItsMaximumOnly() throws Exception
	{
		QuestTask earned = task("shell_collectable", "earn");
		User.initializeCollectable(shell.id, 8);
		Map<String, String> params = new HashMap<String, String>();
		// With 8 of a maximum of 10 held, adding 5 fits only 2; the call returns the 2 actually
		// added, and that is also what the earn task counts.
		assertEquals(2, User.addCollectableCount(shell, 5, null, params));
		assertEquals(10, User.getCollectableCount(shell.id));
		assertEquals(2, earned.currentQuantity);
		// Nothing fits any more, and a negative amount is refused.
		assertEquals(-1, User.addCollectableCount(shell, 1, null, params));
		// Resetting to 3 leaves room again, so the -1 below comes from the negative amount and not
		// from a full count.
		User.initializeCollectable(shell.id, 3);
		assertEquals(-1, User.addCollectableCount(shell, -2, null, params));
		assertEquals(3, User.getCollectableCount(shell.id));
		assertEquals(2, earned.currentQuantity);
	}

	@Test
	public void takingMoreThanIsHeldIsRefusedAndTakingAllRemovesTheCollectable() throws Exception
	{
		QuestTask spent = task("shell_collectable", "spend");
		User.initializeCollectable(shell.id, 4);
		try
		{
			// Taking 5 of 4 throws NegativeCountException, leaving the count at 4 and the spend
			// task at 0.
			User.reduceCollectableCount(shell, 5, true);
			fail("a count below zero");
		}
		catch (User.NegativeCountException e)
		{
			assertEquals(4, User.getCollectableCount(shell.id));
		}
		assertEquals(0, spent.currentQuantity);
		// Taking exactly the 4 held removes the collectable from the player's holdings instead of
		// keeping it at zero, and the spend task counts the 4.
		User.reduceCollectableCount(shell, 4, true);
		assertEquals(0, User.getCollectableCount(shell.id));
		assertFalse(User.containsCollectable(shell.id));
		assertEquals(4, spent.currentQuantity);
	}
}
