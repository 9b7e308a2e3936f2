package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;

/**
 * The wishing well (a resource sink): tapped, it asks for its cost, takes it while the helper works, and pays when tapped after.
 * Once the server has started the player's wishing well quest (q19_wishing_well), the well asks for the quest task's cost instead
 * and pays the task's rewards when its work is done, which completes the task.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSinkTest extends TownItemPlay
{
	@Test
	public void aWishingWellTakesItsCostAndPaysItsReward() throws Exception
	{
		boot();
		Actor well = actor("wishing_well");
		assertTrue(well instanceof SinkActor);
		int silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(well.getName()));
		host.frames(30);
		assertTrue(host.screen(), host.screen().contains("EXPLORE THE WISHING WELL"));
		assertTrue(host.tapActor("yes_button"));
		host.frames(300);
		assertEquals(silver - 50, User.getResourceCount(Resource.SILVER));
		assertEquals(silver - 50, serverCount("silver"));

		pass(21);
		assertTrue(host.tapActor(well.getName()));
		host.frames(200);
		assertEquals(silver - 50 + 80, User.getResourceCount(Resource.SILVER));
		assertEquals(3, User.getResourceCount(Resource.XP));
		assertEquals(silver - 50 + 80, serverCount("silver"));

		// The server starts the wishing well quest for the player, who finds it on the next start.
		host.restartWithQuests("q19_wishing_well");
		assertTrue(Quest.isActiveQuest("q19_wishing_well"));
		well = actor("wishing_well");
		silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(well.getName()));
		host.frames(30);
		assertTrue(host.screen(), host.screen().contains("EXPLORE THE WISHING WELL"));
		assertTrue(host.tapActor("yes_button"));
		host.frames(300);
		assertEquals(silver - 30, User.getResourceCount(Resource.SILVER));
		assertEquals(silver - 30, serverCount("silver"));

		pass(21);
		host.frames(200);
		assertEquals(silver - 30 + 100, User.getResourceCount(Resource.SILVER));
		assertEquals(3 + 4, User.getResourceCount(Resource.XP));
		assertEquals(silver - 30 + 100, serverCount("silver"));
		// The task is done; the quest waits for the player to see it before it completes.
		assertTrue(Quest.pendingCompletionQuests.stream().anyMatch(quest -> quest.id.equals("q19_wishing_well")));
	}
}
